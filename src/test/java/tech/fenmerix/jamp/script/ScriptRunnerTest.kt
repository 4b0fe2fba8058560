/*
 * Stores a script tail through VideoJsStorage and reads it back. ScriptRunner then runs the tail's
 * signature function on a Balancer parsed from JSON, and the test checks the joined string it
 * returns.
 */
package tech.fenmerix.jamp.script

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.data.dao.model.Balancer
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.storage.VideoJsStorage

@RunWith(RobolectricTestRunner::class)
class ScriptRunnerTest {

    @Test
    fun signatureIsComputedFromTheStoredTailWithTheBalancerFields() {
        // A Range tail starts inside a line, which would not parse
        val tail = "ion(x) { return x.\nfunction signature(b) {\n" +
                "  return [b.video_token, b.partner_id, b.season, typeof b.serial_token, b.ref].join('|');\n}\n"
        val balancer = SiteApi.gson.fromJson("""{"video_token": "ab12", "partner_id": 7, "season": 2,
            "proto": "http://", "host": "localhost:18084", "ref_url": "http://localhost:18080/f", "ref": "localhost"}""",
            Balancer::class.java)

        // patchScript runs before the write, so the stored text evaluates even though its first
        // line is cut. The same name is used for the write and the read.
        VideoJsStorage.writeVideoJs(VideoJsStorage.patchScript(tail), "video.js")

        // The Balancer JSON has no serial_token, so that field reaches the script as undefined.
        // The other fields keep their JSON values: ab12, 7, 2 and localhost.
        assertEquals("ab12|7|2|undefined|localhost",
            ScriptRunner.evaluateSignature(App.getInstance(), balancer, VideoJsStorage.readVideoJs("video.js")))
    }
}
