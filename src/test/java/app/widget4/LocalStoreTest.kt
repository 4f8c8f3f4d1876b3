package app.widget4

import com.sytenia.start.AppRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Room AppDatabase through LocalStore: an icon recorded as viewed after its ad is found again when the set is reopened; others are not. */
@RunWith(AppRunner::class)
class LocalStoreTest {
    @Test
    fun aViewedKeyIsFoundAndAnUnknownKeyIsNot() = runBlocking {
        viewedEventJob("icon_viewed_https://s.example/a.png")

        assertTrue(LocalStore.hasSetting("icon_viewed_https://s.example/a.png"))
        assertFalse(LocalStore.hasSetting("icon_viewed_https://s.example/b.png"))
    }
}
