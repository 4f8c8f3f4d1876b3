/*
 * Creates a new Agent on each call and sets its agent field to "Ktor http-client".
 */
package app.bridge

import kotlin.jvm.internal.a_2

object AgentFactory : a_2(Agent::class.java, "<init>(Ljava/lang/String;)V"), Function0<Agent?> {

    override fun invoke(): Agent {
        return Agent().apply {
            agent = "Ktor http-client"
        }
    }

}
