package sdk.yok.core.callback

import kotlin.jvm.internal.Ref
import sdk.yok.core.api.AdListener

suspend fun reqReportActivity(map: Ref.ObjectRef<Map<*, *>>){
  // Any exception is swallowed, so a failed activity report never reaches the caller.
  try {
       val res=AdListener(4).getApi().reportActivity(map.element)
  } catch (e: Exception) {
       // report failures are ignored
  }
  }
