/*
 * Binds a list of Products into RecyclerView rows and lets each row write a chosen quantity into
 * the local cart Database. Each row shows the name, a struck-through list price, the offer price
 * with its unit name, and an image loaded by Glide. Row taps are reported by adapter position
 * through OnItemClickListener, which the hosting screen sets. Product_list passes itself as both
 * context and listener, so after each cart write the adapter calls its getCartNotification to
 * redraw the cart badge.
 */
package in.jallalia.green;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

public class ProductAdaptuer extends RecyclerView.Adapter<ProductAdaptuer.ProductViewHolder> {

    private Context mCtx;
    private List<Products> productList;
    /**
     * Cart store held for the host. Each add-to-cart tap reads it with getThisCartProduct and then
     * writes with updateProduct or addProductToCart.
     */
    Database mDataBase;
    /**
     * Stays null until setOnItemClickListener is called, and row taps are ignored while it is
     * null.
     */
    private OnItemClickListener pListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        pListener = listener;
    }

    public ProductAdaptuer(Context mCtx, List<Products> productList,Database database) {
        this.mCtx = mCtx;
        this.productList = productList;
        mDataBase = database;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item,parent,false);
        return new ProductViewHolder(view);
    }

    /**
     * Last bound position, shared by every bind and used only to pick the animation direction. It
     * starts at 0, so binding position 0 first animates with false.
     */
    int previousPosition = 0;

    @Override
    public void onBindViewHolder(@NonNull final ProductViewHolder productViewHolder, int position) {
        final Products products = productList.get(position);

        productViewHolder.txtProductName.setText(products.getProduct_name());
        // String.valueOf on the double price keeps its decimal, so a price of 120 shows as the
        // escaped symbol, then 120.0, then /-.
        productViewHolder.txtProductPrice.setText("\u20B9"+String.valueOf(products.getProduct_price())+ "/-");
        //for strike through
        productViewHolder.txtProductPrice.setPaintFlags(productViewHolder.txtProductPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
        // The offer price uses the same format, with the unit name appended directly after /-.
        productViewHolder.txtProductOffPrice.setText("\u20B9"+String.valueOf(products.getProduct_offer_price())+ "/-"+products.getProduct_unit_name());
        Glide.with(mCtx)
                .load(products.getProduct_image())
                .into(productViewHolder.imageView);

        // Example: binding 5 right after 4 passes true, while scrolling back to bind 2 after 9
        // passes false.
        if (position > previousPosition){
            //animate up
            AnimationUtils.animate(productViewHolder, true);
        }else {
            AnimationUtils.animate(productViewHolder, false);
        }
        previousPosition = position;

        // The listener is replaced on every bind so it captures this row's Products, not one from
        // an earlier use of the recycled holder.
        productViewHolder.productListAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = String.valueOf(products.getPid());
                String nm = products.getProduct_name();
                String un = products.getProduct_unit_name();
                String op = String.valueOf(products.getProduct_offer_price());
                // The quantity is read as text from the row's number button at tap time, not at
                // bind time.
                String qty = productViewHolder.numberButton.getNumber();
                String img = products.getProduct_image();

                // A first row in this cursor means the product is already in the cart, so only its
                // quantity is updated instead of inserting a second row.
                Cursor cursor = mDataBase.getThisCartProduct(id);

                if (cursor.moveToFirst()){
                    if (mDataBase.updateProduct(id,qty)) {
                        TastyToast.makeText(mCtx, "Product successfully added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.INFO).show();
                        cursor.close();
                    }else {
                        TastyToast.makeText(mCtx, "Product not added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        cursor.close();
                    }

                }else {
                    if (mDataBase.addProductToCart(id, nm, un, op, qty,img)) {
                        TastyToast.makeText(mCtx, "Product successfully added in the Cart", TastyToast.LENGTH_LONG, TastyToast.INFO).show();
                        cursor.close();
                    }else {
                        TastyToast.makeText(mCtx, "Product not added in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        cursor.close();
                    }
                }

                // Only a Product_list host has its cart badge redrawn; with any other context the
                // user just sees the toast.
                if (mCtx instanceof Product_list){
                    ((Product_list)mCtx).getCartNotification();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Looks up the product_item child views once per inflated row, so onBindViewHolder only sets
     * their contents.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder{

        TextView txtProductName,txtProductPrice,txtProductOffPrice;
        ImageView imageView;
        Button productListAddToCart;
        ElegantNumberButton numberButton;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.product_image_list);
            txtProductName = itemView.findViewById(R.id.product_name_list);
            txtProductPrice = itemView.findViewById(R.id.product_price_list);
            txtProductOffPrice = itemView.findViewById(R.id.product_offprice_list);
            numberButton = itemView.findViewById(R.id.number_button);
            productListAddToCart = itemView.findViewById(R.id.add_to_cart_btn);

            // The position is read at tap time with getAdapterPosition because a recycled holder
            // may now show another row. NO_POSITION means the holder is not bound to an item, so
            // the tap is dropped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pListener != null){
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            pListener.onItemClick(position);
                        }
                    }
                }
            });

        }
    }

}
