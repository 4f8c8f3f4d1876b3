package k7

import android.os.IBinder

/** The bound install-referrer service of the Play Store, held by the client while connected. */
class c_2(@JvmField val a: IBinder)
