/*
 * Holds no state; run only asks UpdateManager to schedule its update check.
 */
package startup

import app.update.UpdateManager

/** Work that starts once the main screen is up. */
object StartupTasks {
    fun run() {
        UpdateManager.scheduleUpdateCheck()
    }
}
