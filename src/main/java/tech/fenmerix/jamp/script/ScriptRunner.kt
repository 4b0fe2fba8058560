/*
 * Evaluates the stored player script in a fresh Rhino scope, calls its signature function with the
 * balancer and returns the JS result as text.
 */
package tech.fenmerix.jamp.script

import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.json.JsonParser
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.data.dao.model.Balancer
import tech.fenmerix.jamp.network.SiteApi

/**
 * Runs the stored tail of the player script in Rhino.
 */
object ScriptRunner {

    /**
     * Evaluates [js], then calls its global signature(b) with the balancer as a JS object keyed by
     * its JSON names, and returns the result as a string.
     */
    fun evaluateSignature(app: App, balancer: Balancer, js: String): String {
        // enter binds a Rhino context to this thread, and the exit in finally must pair with it
        // even when evaluation throws.
        val cx = Context.enter()
        try {
            // Android has no class generation: interpreted mode only
            cx.optimizationLevel = -1
            // A new scope is made for every call, so globals from one script don't carry into the
            // next.
            val scope = cx.initStandardObjects()
            cx.evaluateString(scope, js, "video.js", 1, null)
            val b = JsonParser(cx, scope).parseValue(SiteApi.gson.toJson(balancer))
            // If the script defines no function named signature, this cast throws.
            val signature = scope.get("signature", scope) as Function
            return Context.toString(signature.call(cx, scope, scope, arrayOf(b)))
        } finally {
            Context.exit()
        }
    }
}
