package sdk.yok.core.callback

import kotlin.jvm.internal.Ref
import sdk.yok.core.api.AdListener

suspend fun reqReport(map: Ref.ObjectRef<Map<*, *>>){
  // Any exception is swallowed, so a failed report never reaches the caller.
  try {
       val res=AdListener(5).getApi().report(map.element)
  } catch (e: Exception) {
       // report failures are ignored
  }
  }
