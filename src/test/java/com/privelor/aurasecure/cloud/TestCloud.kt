/*
 * Keeps one CloudStub for every test in a sandbox. It starts lazily in a fresh temp folder on
 * first use of stub, reloads the AWS region table, and is stopped by a JVM shutdown hook.
 */
package com.privelor.aurasecure.cloud

import com.amazonaws.regions.RegionUtils
import com.privelor.cloudstub.CloudStub
import java.io.File
import java.nio.file.Files

/**
 * One stand-in cloud for the tests of a Robolectric sandbox (the AWS SDK singletons live as long
 * as it does): free ports on 127.0.0.1, a fresh folder, stopped when the test JVM ends.
 */
object TestCloud {
    /** The stand-in's folder (objects, device shadows). */
    val dir: File by lazy { Files.createTempDirectory("cloudstub").toFile() }

    val stub: CloudStub by lazy {
        CloudStub.start(dir, 0, 0).also {
            // The region table is reloaded after the stub has started, so the SDK reads its region
            // override file at that point.
            RegionUtils.init()
            Runtime.getRuntime().addShutdownHook(Thread { it.stop() })
        }
    }
}
