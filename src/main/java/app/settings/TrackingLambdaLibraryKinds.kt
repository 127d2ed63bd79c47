// Out of the build: TrackingLambda's kinds 2-4 are copies of library internals (kind 4: the
// first()-collector of kotlinx.coroutines, throwing its internal AbortFlowException; kind 3: an
// androidx view-model API 34 hook on obfuscated members; kind 2: a Compose AndroidComposeView
// float setter). The real libraries provide them and nothing builds these kinds, so they were
// moved here from TrackingLambda.emit, which keeps the app kinds. Kept as they stood:
//
//        when (id) {
//          4 -> {
//              (target as kotlin.jvm.internal.Ref.ObjectRef<Any?>).element = value
//              // The value is stored first. Throwing from emit then ends the collect call, so
//              // only the first value reaches the ref.
//              throw V4.a_2(this)
//          }
//          3 -> {
//              val viewModel = target as M.t_2
//              // Below API level 34 this branch does nothing but return.
//              if (Build.VERSION.SDK_INT >= 34) {
//                  M.h_2.a.a(viewModel.C(), viewModel.g as View)
//              }
//
//              return Unit
//          }
//          2 -> {
//              (target as E0).f_2.h(value as Float)
//
//              return Unit
//          }
//        }
