package com.privelor.aurasecure.cloud

import com.amazonaws.regions.RegionUtils
import com.privelor.cloudstub.CloudStub
import java.nio.file.Files

/**
 * One stand-in cloud for the tests of a Robolectric sandbox (the AWS SDK singletons live as long
 * as it does): free ports on 127.0.0.1, a fresh folder, stopped when the test JVM ends.
 */
object TestCloud {
    val stub: CloudStub by lazy {
        CloudStub.start(Files.createTempDirectory("cloudstub").toFile(), 0, 0).also {
            RegionUtils.init()
            Runtime.getRuntime().addShutdownHook(Thread { it.stop() })
        }
    }
}
