/*
 * Provides one `OsDatabase` per provider, created on the first read of `os` and shared by every
 * later read. Double-checked locking on a private lock object ensures that only one thread builds
 * it.
 */
package app.storage

import app.core.ApplicationService
import app.storage.contract.DatabaseHandle
import app.storage.contract.DatabaseSource
import com.onesignal.core.internal.application.impl.n_2
import com.onesignal.session.internal.outcomes.impl.H_2

class OsDatabaseProvider(private val _application: ApplicationService) : DatabaseSource {
    @Volatile
    private var osDatabase: OsDatabase? = null
    private val lock = Any()

    override val os: DatabaseHandle
        get() {
            // Once the database exists, this check skips the lock entirely.
            if (osDatabase == null) {
                synchronized(lock) {
                    // Checked again under the lock, so a thread that waited while another built
                    // the database does not build a second one.
                    if (osDatabase == null) {
                        // The cast to `n_2` throws if the application service is of another type.
                        osDatabase = OsDatabase(H_2(), (_application as n_2).appContext)
                    }
                }
            }
            return osDatabase!!
        }
}
