// Out of the build: BranchFunction's branches 3 and 6 wait for classes of other parts that the tree
// lacks: branch 3 for the lyrics layout editor (com.fenvevia.vshow.ui.LayoutEditorActivity and
// app.cover.BlockSpec, out of the build), branch 6 for the split-area reply reader
// (app.device.register.SplitAreaClient.readBounds). Nothing in the build creates these branches, so
// they were moved here from BranchFunction.invoke, which keeps the branches that compile (the
// lock-sound branch 5 among them). They go back into the `when` once those classes exist (imports:
// android.os.Parcel, app.cover.BlockSpec, app.device.register.Split37AreaInfo,
// app.device.register.SplitAreaClient, com.fenvevia.vshow.ui.LayoutEditorActivity). Kept as they
// stood:
//
//              3 -> {
//                  arg as BlockSpec
//                  (owner as LayoutEditorActivity).populateTray()
//                  Unit
//              }
//
//              // Reply starts with a status word and a value; three bounds follow on success.
//              6 -> {
//                  var result: Split37AreaInfo? = null
//                  val data = arg as Parcel
//                  // 8 bytes are the two leading 4-byte ints, status and window id.
//                  if (data.dataAvail() >= 8) {
//                      val error = data.readInt()
//                      val windowId = data.readInt()
//                      // Needs a zero status and at least 60 bytes left for the three readBounds
//                      // calls.
//                      if (error == 0 && data.dataAvail() >= 60) {
//                          val client = owner as SplitAreaClient
//                          result = Split37AreaInfo(
//                              windowId,
//                              client.readBounds(data),
//                              client.readBounds(data),
//                              client.readBounds(data),
//                          )
//                      }
//                  }
//                  // Null when the reply is too short or the status is nonzero.
//                  result
//              }
