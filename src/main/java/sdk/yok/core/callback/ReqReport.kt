/*
 * Sends map through report on AdListener(5)'s API and drops any exception.
 */
package sdk.yok.core.callback

import sdk.yok.core.api.AdListener

suspend fun reqReport(map: Map<*, *>){
  try {
       AdListener(5).getApi().report(map)
  } catch (e: Exception) {
       // report failures are ignored
  }
  }
