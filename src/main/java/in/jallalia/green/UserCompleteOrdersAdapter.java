/*
 * Turns a list of UserCompleteOrdersModel records into RecyclerView rows that show an order id,
 * total amount and date. UserCompleteOrders builds the adapter over the list returned by the
 * server. getItemCount gives that list's size, onCreateViewHolder inflates a row and finds its
 * views once, and onBindViewHolder writes one record into a row. The row's button opens
 * CompleteOrderDetail and passes the order id as the "orderId" extra.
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

public class UserCompleteOrdersAdapter extends RecyclerView.Adapter<UserCompleteOrdersAdapter.CompletOrdersViewHolder> {
    private Context mCtx;
    private List<UserCompleteOrdersModel> mCompleteOrders;
    Database mDataBase;

    public UserCompleteOrdersAdapter(Context mCtx, List<UserCompleteOrdersModel> mCompleteOrders, Database mDataBase) {
        this.mCtx = mCtx;
        this.mCompleteOrders = mCompleteOrders;
        this.mDataBase = mDataBase;
    }

    @NonNull
    @Override
    public CompletOrdersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params come from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.complete_order_layout, parent, false);
        return new CompletOrdersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CompletOrdersViewHolder holder, int position) {
        final UserCompleteOrdersModel completeOrders = mCompleteOrders.get(position);
        // Values are joined into text as they are, so a null id shows as "Order ID: null".
        holder.orderId.setText("Order ID: " + completeOrders.getOrder_id());
        // For a total of "480" the row reads "Total Amt: 480/-".
        holder.totalAmt.setText("Total Amt: " + completeOrders.getOrder_total_amt() + "/-");
        holder.orderDate.setText("Order Date: " + completeOrders.getOrder_date());

        holder.viewOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, CompleteOrderDetail.class);
                // mCtx is declared as a plain Context, and starting an activity from a Context
                // that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The order id is read again from the list by position at click time, not from
                // completeOrders.
                intent.putExtra("orderId", mCompleteOrders.get(position).getOrder_id());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCompleteOrders.size();
    }


    /**
     * Caches the row's three text views and its button when the row is created, so each bind only
     * sets text and a click listener.
     */
    public class CompletOrdersViewHolder extends RecyclerView.ViewHolder {
        TextView orderId, totalAmt, orderDate;
        Button viewOrderDetail;

        public CompletOrdersViewHolder(@NonNull View itemView) {
            super(itemView);
            orderId = itemView.findViewById(R.id.c_order_id);
            totalAmt = itemView.findViewById(R.id.c_total_amt);
            orderDate = itemView.findViewById(R.id.c_order_date);
            viewOrderDetail = itemView.findViewById(R.id.c_view_detail);
        }
    }
}
