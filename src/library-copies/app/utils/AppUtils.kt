// Moved from src/main/java/app/utils/AppUtils.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.utils

// first commit lines 10-11
import androidx.recyclerview.widget.RecyclerView
import app.checks.ObjectChecks

// first commit lines 13-18
import com.applovin.impl.l4_2
import com.applovin.impl.sdk.o_2
import com.applovin.impl.sdk.utils.JsonUtils
import com.applovin.mediation.MaxAdListener
import com.bytedance.sdk.component.adexpress.dynamic.tV.lEW
import com.bytedance.sdk.openadsdk.cl.MY.IlO

// first commit lines 24-25
import org.json.JSONArray
import org.json.JSONObject

// first commit lines 29-34
    @JvmStatic
    fun textEquals(view: lEW, s: String?): Boolean {
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(view.NV().MY(), s)
    }


// first commit lines 58-67
    }

    @JvmStatic
    fun computeSize(value: Int, addend: Int, otherAddend: Int): Int {
        return j_2.y(value) + addend + otherAddend
    }

    @JvmStatic
    fun computeSizeSum(value: Int, addend: Int, otherAddend: Int, lastAddend: Int): Int {
        return j_2.z(value) + addend + otherAddend + lastAddend

// first commit lines 98-109
    fun createTimedRequest(key: String?, duration: Long, unit: TimeUnit): l4_2 {
        return l4_2.a(key, unit.toMillis(duration))
    }

    @JvmStatic
    fun createMessageHolder(s: String?): IlO {
        val holder = IlO()
        holder.MY(s)
        return holder
    }

    @JvmStatic

// first commit lines 122-127
    }

    @JvmStatic
    fun appendExceptionLabel(recyclerView: RecyclerView, builder: StringBuilder): String {
        builder.append(recyclerView.exceptionLabel())
        return builder.toString()

// first commit lines 195-206
    fun createNotNullHolder(value: Any?): O_2 {
        // The check runs before the holder is built, so if it throws, nothing is created.
        ObjectChecks.check(value)
        return O_2()
    }

    @JvmStatic
    fun getJsonArrayOrEmpty(jsonObject: JSONObject?, key: String?): JSONArray {
        return JsonUtils.getJSONArray(jsonObject, key, JSONArray())
    }

    @JvmStatic

// first commit lines 215-219
    fun sendConcatenated(first: String, second: String?, sender: o_2, tag: String?) {
        sender.a(tag, StringBuilder(first).append(second).toString())
    }

    @JvmStatic

// first commit lines 223-228

    @JvmStatic
    fun appendListenerAndSend(builder: StringBuilder, listener: MaxAdListener?, sender: o_2, tag: String?) {
        builder.append(listener)
        sender.a(tag, builder.toString())
    }
