/*
 * Part of the stand-in server (see StubServer).
 */
package stubserver;

class TvgeekApi implements StubServer.Handler {
    private final Store store;

    TvgeekApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(StubServer.Req req) throws Exception {
        return false;
    }
}
