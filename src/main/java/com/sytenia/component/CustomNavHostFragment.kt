/*
 * Replaces the host's default fragment navigator with CustomFragmentNavigator, built from this
 * fragment's context, its child fragment manager and its container id.
 */
package com.sytenia.component

import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import nav.fragment.CustomFragmentNavigator

class CustomNavHostFragment : NavHostFragment() {
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        return CustomFragmentNavigator(requireContext(), childFragmentManager, id)
    }
}
