// Moved from src/main/java/app/ui/app/ui/adapters/DispatchAction.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.ui.adapters

// first commit lines 3-4
import android.database.sqlite.SQLiteOpenHelper


// first commit lines 6-17

import com.inmobi.media.Ed_2
import com.inmobi.media.Ic
import com.inmobi.media.S2_2
import com.inmobi.media.V5_2
import com.inmobi.media.Wm
import com.inmobi.media.bb_2
import com.inmobi.media.ci
import com.inmobi.media.fd_2
import com.inmobi.media.i3_2
import com.inmobi.media.ja_2
import com.inmobi.media.y2_2

// first commit lines 22-35
import dbrefs.DbReference
import descriptors.ClassDescriptor
import descriptors.StructureKinds
import details.DetailPage
import details.DetailSheet
import serializers.DescriptorHashing
import serializers.SingletonSerializer
import sqlite.DatabaseOpenHelper
import sqlite.FrameworkOpenHelperConfig
import viewmodels.ModelProvider

import java.io.File

import kotlinx.serialization.descriptors.SerialDescriptor

// first commit lines 48-75
            }
            1 -> {
                val descriptor = target as ClassDescriptor
                return DescriptorHashing.computeValue(descriptor, descriptor.typeParameters)
            }
            2 -> {
                val serializer = target as SingletonSerializer
                return com.moloco.sdk.internal.publisher.F_2.k("kotlin.Unit", StructureKinds.objectKind, arrayOf<SerialDescriptor>(),
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2(serializer, 20))
            }
            3 -> {
                val config = target as FrameworkOpenHelperConfig
                val name = config.name
                val helper: SQLiteOpenHelper
                // The file goes in the no-backup directory only when a name exists and
                // useNoBackupDirectory is set. For example, "app.db" becomes an absolute path
                // under noBackupFilesDir.
                if (name != null && config.useNoBackupDirectory) {
                    val context = config.context
                    val noBackupFilesDir = context.noBackupFilesDir
                    val file = File(noBackupFilesDir, name)
                    helper = DatabaseOpenHelper(config.context, file.absolutePath, DbReference(26), config.callback, config.allowDataLossOnRecovery)
                } else {
                    helper = DatabaseOpenHelper(config.context, config.name, DbReference(26), config.callback, config.allowDataLossOnRecovery)
                }
                // Write-ahead logging is set on the helper after construction, from the config.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
                return helper

// first commit lines 87-129
            6 -> {
                // Mode 0 is Context.MODE_PRIVATE.
                return (target as NotificationScheduler).context.getSharedPreferences("notification_schedule_prefs", 0)
            }
            7 -> {
                return com.inmobi.media.A0_2.b(target as com.inmobi.media.A0_2)
            }
            8 -> {
                return Ed_2.a(target as Ed_2)
            }
            9 -> {
                return Ic.a(target as Ic)
            }
            10 -> {
                return com.inmobi.media.L0_2.a(target as com.inmobi.media.L0_2)
            }
            11 -> {
                return V5_2.a(target as V5_2)
            }
            12 -> {
                return Wm.a(target as Wm)
            }
            13 -> {
                return com.inmobi.media.a2_2.e(target as com.inmobi.media.a2_2)
            }
            14 -> {
                return bb_2.a(target as bb_2)
            }
            15 -> {
                // Kind 15 is the only kind whose target is a String.
                return ci.l(target as String)
            }
            16 -> {
                return fd_2.a(target as fd_2)
            }
            17 -> {
                // For kind 17 the target must be an S2_2, although the call goes through i3_2.
                return i3_2.b(target as S2_2)
            }
            18 -> {
                return ja_2.d(target as ja_2)
            }
            else -> return y2_2.a(target as y2_2)
