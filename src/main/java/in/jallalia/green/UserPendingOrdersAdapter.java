/*
 * Adapts the pending-order list to RecyclerView rows. Each row shows an order's ID, total and
 * date, with one button that opens the order's detail screen and one that cancels the order. The
 * list object is the one the activity fetched, and it is read by position on every bind.
 * Cancelling is passed back to the hosting UserPendingOrders activity, which makes the server call
 * and reloads the screen.
 */
package in.jallalia.green;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class UserPendingOrdersAdapter extends RecyclerView.Adapter<UserPendingOrdersAdapter.ViewHolder> {

    private Context mCtx;
    private List<UserPendingOrdersModel> mPendingOrders;
    Database mDataBase;

    /**
     * The context must be the UserPendingOrders activity for the cancel buttons to do anything.
     */
    public UserPendingOrdersAdapter(Context mCtx, List<UserPendingOrdersModel> mPendingOrders, Database mDataBase) {
        this.mCtx = mCtx;
        this.mPendingOrders = mPendingOrders;
        this.mDataBase = mDataBase;
    }

    @NonNull
    @Override
    public UserPendingOrdersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout params without attaching the view, because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_order_layout, parent, false);
        return new UserPendingOrdersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserPendingOrdersAdapter.ViewHolder holder, final int position) {
        // The model is captured once per bind and is the one the cancel button sends.
        final UserPendingOrdersModel userPendingOrdersModel = mPendingOrders.get(position);

        holder.orderId.setText("Order ID: " +userPendingOrdersModel.getOrder_id());
        holder.totalAmt.setText("Total Amt: " +userPendingOrdersModel.getOrder_total_amt()+"/-");
        holder.orderDate.setText("Order Date: " +userPendingOrdersModel.getOrder_date());

        holder.viewOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is not an
                // activity. The order ID is looked up again by the bound position at click time
                // and passed as the orderId extra.
                Intent intent = new Intent(mCtx, PendingOrderDetail.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("orderId", mPendingOrders.get(position).getOrder_id());
                mCtx.startActivity(intent);
            }
        });

        holder.cancleOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other context the cancel button has no effect.
                if (mCtx instanceof UserPendingOrders) {
                    UserPendingOrders activity = (UserPendingOrders) mCtx;
                    activity.cancleNewOrder(userPendingOrdersModel.getOrder_id());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mPendingOrders.size();
    }

    /**
     * Looks up the five row views once per inflated row, so binding only sets text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView orderId, totalAmt, orderDate;
        Button viewOrderDetail, cancleOrder;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            orderId = itemView.findViewById(R.id.order_id);
            totalAmt = itemView.findViewById(R.id.total_amt);
            orderDate = itemView.findViewById(R.id.order_date);
            viewOrderDetail = itemView.findViewById(R.id.view_detail);
            cancleOrder = itemView.findViewById(R.id.delete_new_order);
        }
    }
}
