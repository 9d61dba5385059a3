/*
 * Shows the rows of a cart, one per stored Orders entry, and lets the user raise, lower or remove
 * each line's quantity. Each row's buttons act on the cart table through Database. They then empty
 * the adapter's list, ask the hosting MyCart activity to reload its cart items, and notify the
 * adapter so the list redraws. The quantity each button acts on comes from the database row, not
 * from the Orders object bound to the view. The shared state is the list passed in at
 * construction, which the adapter, the base ArrayAdapter and the activity reload all use.
 */
package in.jallalia.green;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyCartViewAdapter extends ArrayAdapter<Orders> {

    Context context;
    int layoutRec;
    /**
     * The same list instance goes to the base ArrayAdapter. Clearing it here clears what the
     * adapter displays until the activity reloads it.
     */
    private List<Orders> ordersList;
    Database mDataBase ;

    /**
     * Each click handler casts context to MyCart. Any other Context type makes the first quantity
     * change or confirmed delete throw ClassCastException.
     */
    public MyCartViewAdapter(Context context, int layoutResource, List<Orders> ordersList, Database mDataBase) {
        super(context, layoutResource, ordersList);
        this.context = context;
        this.layoutRec = layoutResource;
        this.ordersList = ordersList;
        this.mDataBase = mDataBase;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is not reused. With a null parent,
        // the root's layout params from the XML are not applied.
        View view = layoutInflater.inflate(layoutRec, null);

        TextView productName = view.findViewById(R.id.txt_product_nm);
        TextView productUnit = view.findViewById(R.id.txt_product_unit);
        TextView productPrice = view.findViewById(R.id.txt_product_qty_pric);
        ImageView productImage = view.findViewById(R.id.product_image);
        TextView productQty = view.findViewById(R.id.cart_product_qty);
        final Orders orders = ordersList.get(position);

        productName.setText(orders.getProduct_name());
        productUnit.setText(orders.getProduct_unit());
        productQty.setText(orders.getProduct_qty());
        // Price and quantity are stored as strings and parsed here, so non-numeric text throws
        // NumberFormatException while binding. Example: price "45.5" and qty "2" give "₹ 91.0 (2 x
        // ₹ 45.5)".
        double pric = Double.parseDouble(orders.getProduct_offer_price());
        // The quantity is parsed as an int and widened to double, so a value like "2.5" fails
        // rather than rounding.
        double qty = Integer.parseInt(orders.getProduct_qty());
        productPrice.setText("₹ "+(pric * qty)+" ("+orders.getProduct_qty()+" x ₹ "+orders.getProduct_offer_price()+")");
        Glide.with(context).load(orders.getProduct_image()).into(productImage);


        view.findViewById(R.id.mycart_item_dtl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCartItem(orders);
            }
        });

        view.findViewById(R.id.mycart_add_to_cart_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart(orders);
            }
        });

        view.findViewById(R.id.mycart_substract_to_cart_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                substractToCart(orders);
            }
        });

        return view;
    }


    /**
     * Reads the current quantity from column 5 of the stored cart row, lowers it by one, and
     * writes it back. If the product has no row, nothing happens except closing the cursor.
     */
    private void substractToCart(Orders orders) {
        Cursor cursor = mDataBase.getThisCartProduct(orders.getProduct_id());
        if (cursor.moveToFirst()) {
            int qty = Integer.parseInt(cursor.getString(5));
            qty = qty - 1;
            // Keeps at least one unit. Example: stored 1 becomes 0, so a toast is shown and the
            // row is left unchanged; removal goes through the delete button instead.
            if (qty == 0) {
                Toast.makeText(context, "Minimum One qty require in the Cart", Toast.LENGTH_SHORT).show();
                // The cursor is closed here because the early return skips the close at the end.
                cursor.close();
                return;
            }
            if (mDataBase.updateProduct(orders.getProduct_id(), String.valueOf(qty))) {
                // The list is emptied before the activity's reload so that the adapter is then
                // notified about the refreshed contents.
                ordersList.clear();
                ((MyCart) context).loadCartItems();
                notifyDataSetChanged();
                Toast.makeText(context, "One qty successfully subtracted in the Cart", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Product not subtracted in the Cart", Toast.LENGTH_SHORT).show();
            }
        }
        cursor.close();
    }

    /**
     * Same flow as the subtract path, but it adds one and caps the quantity at 20.
     */
    private void addToCart(Orders orders) {
        Cursor cursor = mDataBase.getThisCartProduct(orders.getProduct_id());
        if (cursor.moveToFirst()) {
            int qty = Integer.parseInt(cursor.getString(5));
            qty = qty + 1;
            // Example: stored 20 becomes 21, which is rejected with a toast; stored 19 becomes 20,
            // which is saved.
            if (qty >= 21) {
                Toast.makeText(context, "You can add maximum 20 product at a time.", Toast.LENGTH_SHORT).show();
                cursor.close();
                return;
            }
            if (mDataBase.updateProduct(orders.getProduct_id(), String.valueOf(qty))) {
                ordersList.clear();
                ((MyCart) context).loadCartItems();
                notifyDataSetChanged();
                Toast.makeText(context, "One qty successfully added in the Cart", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Product not added again in the Cart", Toast.LENGTH_SHORT).show();
            }
        }
        cursor.close();
    }

    /**
     * The product row is deleted only when the user confirms with Yes. The result of deleteProduct
     * is not checked before the list is reloaded.
     */
    private void deleteCartItem(final Orders orders) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Are you sure?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mDataBase.deleteProduct(orders.getProduct_id());
                ordersList.clear();
                ((MyCart)context).loadCartItems();
                notifyDataSetChanged();
            }
        });
        // The negative button has an empty handler. Tapping it only lets the dialog close, and the
        // cart is not touched.
        alert.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alert.create().show();
    }


}
