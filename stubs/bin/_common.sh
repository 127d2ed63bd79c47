# Stand-in plumbing (outside host): shared by the stand-in device commands in stubs/bin.
# Each command appends its call to $NORRIRIX_STUB_DIR/shell.log (default /tmp/norririx-stub).
STUB_DIR="${NORRIRIX_STUB_DIR:-/tmp/norririx-stub}"
mkdir -p "$STUB_DIR"
echo "$(basename "$0") $*" >> "$STUB_DIR/shell.log"
