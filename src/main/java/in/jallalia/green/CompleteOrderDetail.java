package in.jallalia.green;

/**
 * CancleOrderDetail's screen for a sold order: the same layout and parsing, read from the sold
 * order endpoint.
 */
public class CompleteOrderDetail extends CancleOrderDetail {
    @Override
    protected String orderDetailUrl() {
        return Serversurl.USER_SOLD_ORDER_DETAIL_URL;
    }
}
