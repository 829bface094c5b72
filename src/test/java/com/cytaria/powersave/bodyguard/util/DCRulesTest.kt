/*
 * Unit tests of three small helpers: the version comparison in DCAppSizeUtils, half-up rounding in
 * DCArithUtil, and safeApiCall's wrapping of a call's outcome.
 */
package com.cytaria.powersave.bodyguard.util

import com.cytaria.powersave.bodyguard.bean.base.DCResultData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.ConnectException

class DCRulesTest {

    @Test
    fun isUpdataIsTrueOnlyForANewerRemoteVersion() {
        assertTrue(DCAppSizeUtils.isUpdata("1.0.0", "1.0.1"))
        // Parts compare as numbers, so 10 beats 9. A missing part counts as lower, so 1.0 is older
        // than 1.0.1, and 1.0 is not newer than 1.0.0.
        assertTrue(DCAppSizeUtils.isUpdata("1.9.9", "1.10.0"))
        assertTrue(DCAppSizeUtils.isUpdata("1.0", "1.0.1"))
        assertFalse(DCAppSizeUtils.isUpdata("1.0.0", "1.0.0"))
        assertFalse(DCAppSizeUtils.isUpdata("1.0.0", "1.0"))
        assertFalse(DCAppSizeUtils.isUpdata("1.2.0", "1.1.9"))
    }

    @Test
    fun roundIsHalfUpAtTheGivenScale() {
        assertEquals(1.3, DCArithUtil.round(1.25, 1), 0.0)
        assertEquals(2.4, DCArithUtil.round(2.35, 1), 0.0)
        assertEquals(48.0, DCArithUtil.round(47.96, 1), 0.0)
    }

    @Test
    fun safeApiCallTurnsAThrownExceptionIntoAnError() = runBlocking {
        val failure = ConnectException("refused")
        // The Error result keeps the very exception instance that was thrown.
        val result = safeApiCall<String> { throw failure }
        assertSame(failure, (result as DCResultData.Error).exception)
        assertEquals(DCResultData.Success("ok"), safeApiCall { DCResultData.Success("ok") })
    }
}
