package com.hk.synovel.media.db

import app.jobdata.JobRepository
import j1.z_2

/**
 * Abstract. A concrete subclass supplies the JobRepository returned by getDao.
 */
abstract class MainDatabase : z_2() {
    abstract fun getDao(): JobRepository
}
