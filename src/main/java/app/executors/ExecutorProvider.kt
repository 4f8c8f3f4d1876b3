/*
 * Acts as a component factory that, on create, looks up an Executor registered under one of four
 * qualifier annotations and wraps it through CoroutineBuilders.fromExecutor. providerType picks
 * the qualifier: 1 is blocking, 2 lightweight, 3 background, and anything else UI. The companion
 * holds one shared instance per kind for registration.
 */
package app.executors

import app.annotations.BackgroundExecutorQualifier
import app.annotations.BlockingExecutorQualifier
import app.annotations.LightweightExecutorQualifier
import app.annotations.UiExecutorQualifier
import app.components.ComponentRegistrar
import app.components.Qualified
import app.container.ItemBinding
import coroutines.CoroutineBuilders
import java.util.concurrent.Executor

/**
 * 各種のExecutorプロバイダー
 */
class ExecutorProvider(
    val providerType: Int
) : ComponentRegistrar {

    /**
     * context.get is keyed by the qualifier annotation plus Executor; a null or non-Executor
     * result makes the cast throw.
     */
    override fun create(context: ItemBinding): Any {
        // Any value other than 1, 2 or 3 falls to the UI branch; for example, providerType 0 and
        // providerType 4 both resolve the UiExecutorQualifier executor.
        return when (providerType) {
            // ブロッキング処理用
            1 -> CoroutineBuilders.fromExecutor(
                context.get(
                    Qualified(
                        BlockingExecutorQualifier::class.java, 
                        Executor::class.java
                    )
                ) as Executor
            )

            // 軽量処理用
            2 -> CoroutineBuilders.fromExecutor(
                context.get(
                    Qualified(
                        LightweightExecutorQualifier::class.java,
                        Executor::class.java
                    )
                ) as Executor
            )

            // バックグラウンド処理用
            3 -> CoroutineBuilders.fromExecutor(
                context.get(
                    Qualified(
                        BackgroundExecutorQualifier::class.java,
                        Executor::class.java
                    )
                ) as Executor
            )

            // デフォルトはUI処理用
            else -> CoroutineBuilders.fromExecutor(
                context.get(
                    Qualified(
                        UiExecutorQualifier::class.java,
                        Executor::class.java
                    )
                ) as Executor
            )
        }
    }

    /**
     * defaultExecutor (0) and uiExecutor (4) are separate instances but build the same thing,
     * since neither value has its own branch.
     */
    companion object {
        /**
         * UI処理用Executorプロバイダー（既定）
         */
        @JvmField
        val defaultExecutor = ExecutorProvider(0)

        /**
         * ブロッキング処理用Executorプロバイダー
         */
        @JvmField
        val blockingExecutor = ExecutorProvider(1)

        /**
         * 軽量処理用Executorプロバイダー
         */
        @JvmField
        val lightweightExecutor = ExecutorProvider(2)

        /**
         * バックグラウンド処理用Executorプロバイダー
         */
        @JvmField
        val backgroundExecutor = ExecutorProvider(3)

        /**
         * UI処理用Executorプロバイダー
         */
        @JvmField
        val uiExecutor = ExecutorProvider(4)
    }
}
