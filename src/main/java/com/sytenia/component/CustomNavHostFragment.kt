package com.sytenia.component

import U2.Q_2
import W2.m_2
import nav.fragment.CustomFragmentNavigator

class CustomNavHostFragment : m_2() {
    /**
     * requireContext throws if the fragment is not attached, so this must run only while it is.
     */
    public override fun c(): Q_2<*> {
        return CustomFragmentNavigator(requireContext(), childFragmentManager, id)
    }
}
