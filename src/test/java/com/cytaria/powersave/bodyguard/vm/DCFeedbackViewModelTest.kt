/*
 * Checks DCFeedbackViewModel against the API server of AppTestBase. The view model comes from
 * Koin, and each getFeedback job is awaited before its result is read.
 */
package com.cytaria.powersave.bodyguard.vm

import com.cytaria.powersave.bodyguard.bean.DCFeedbackBean
import com.cytaria.powersave.bodyguard.testing.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext

class DCFeedbackViewModelTest : AppTestBase() {

    private fun feedback(content: String) = DCFeedbackBean().apply {
        this.content = content
        contact = "user@example.com"
    }

    @Test
    fun feedbackResultIsSetOnlyWhenTheServerAcceptsIt() {
        server
        val viewModel = GlobalContext.get().get<DCFeedbackViewModel>()

        // Empty content gets code 400 from the server and leaves feedbackResult null.
        val rejected = viewModel.getFeedback(feedback(""))
        idleUntil { rejected.isCompleted }
        assertNull(viewModel.feedbackResult.value)

        val accepted = viewModel.getFeedback(feedback("耗电太快"))
        idleUntil { accepted.isCompleted }
        assertEquals("耗电太快", server.feedback.last().get("content").asString)
        // The server's reply carries its count of stored feedback, and the rejected one was never
        // stored.
        assertEquals("feedback ${server.feedback.size} received", viewModel.feedbackResult.value)
    }
}
