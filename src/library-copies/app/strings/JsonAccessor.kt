// Moved from src/main/java/app/strings/JsonAccessor.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.strings

// first commit lines 3-5
import android.os.Bundle
import com.inmobi.media.ci
import com.inmobi.media.zc_2
