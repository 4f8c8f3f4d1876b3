/*
 * Shows a navigation destination's fragment in one container by detaching the current primary
 * fragment and then attaching or adding the target, so fragments keep their instances between
 * visits. Each destination's fragment is found by a tag made from its id. The fragment shown last
 * becomes the primary navigation fragment, which the next call detaches.
 */
package nav.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

@Navigator.Name("custom_fragment")
class CustomFragmentNavigator(
    val context: Context,
    val fragmentManager: FragmentManager,
    val containerId: Int
) : FragmentNavigator(
    context,
    fragmentManager,
    containerId
) {
    override fun navigate(
        destination: FragmentNavigator.Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // Once state is saved a commit would throw, so the call returns null and nothing changes.
        if (fragmentManager.isStateSaved) {
            return null
        }
        var className = destination.className
        // A leading dot is relative to the app package: ".HomeFragment" in package "a.b" becomes
        // "a.b.HomeFragment".
        if (className[0] == '.') {
            className = context.packageName + className
        }

        var tag = destination.id.toString()
        val ft = fragmentManager.beginTransaction()

        val currentFragment = fragmentManager.primaryNavigationFragment
        if (currentFragment != null) {
            ft.detach(currentFragment)
        }

        var fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            val frag = fragmentManager.fragmentFactory
            fragment = frag.instantiate(context.classLoader, className)
            ft.add(containerId, fragment, tag)
        } else {
            ft.attach(fragment)
        }

        fragment.arguments = args

        ft.show(fragment)
        ft.setPrimaryNavigationFragment(fragment)
        ft.commit()
        return destination
    }

}
