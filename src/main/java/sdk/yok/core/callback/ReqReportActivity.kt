/*
 * Works like reqReport but calls reportActivity on AdListener(4)'s API. Any exception is caught
 * and dropped.
 */
package sdk.yok.core.callback

import sdk.yok.core.api.AdListener

suspend fun reqReportActivity(map: Map<*, *>){
  try {
       AdListener(4).getApi().reportActivity(map)
  } catch (e: Exception) {
       // report failures are ignored
  }
  }
