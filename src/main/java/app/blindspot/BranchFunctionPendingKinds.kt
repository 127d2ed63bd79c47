// Out of the build: BranchFunction's branch 6 waits for a class of another part that the tree
// lacks: the split-area reply reader (app.device.register.SplitAreaClient.readBounds). Nothing in
// the build creates this branch, so it was moved here from BranchFunction.invoke, which keeps the
// branches that compile (the lock-sound branch 5 and the layout editor's branch 3 among them). It
// goes back into the `when` once that class exists (imports: android.os.Parcel,
// app.device.register.Split37AreaInfo, app.device.register.SplitAreaClient). Kept as it stood:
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
