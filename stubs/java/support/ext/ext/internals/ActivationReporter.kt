// Stand-in for Anko's internal activity starter under the app's renamed package (Anko is not
// served): starts the given activity from the given context.
package support.ext.ext.internals

import android.content.Context
import android.content.Intent

object ActivationReporter {
    @JvmStatic
    fun loader(context: Context, activity: Class<*>) {
        context.startActivity(Intent(context, activity))
    }
}
