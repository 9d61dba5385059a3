/*
 * Binds a list of Products into home-page cards in a RecyclerView. Each card shows the name, a
 * struck-through list price, the offer price with its unit, and an image. Each card also has a
 * number picker and an add-to-cart button that writes the picked quantity to the cart table
 * through Database. When the host is Home, its cart notification is refreshed after the write.
 * Tapping a card reports its adapter position to an optional listener, and cards animate in a
 * direction that depends on the previously bound position.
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

public class ProductAdapterHome extends RecyclerView.Adapter<ProductAdapterHome.ProductViewHolderHome> {

    private Context mCtx;
    private List<Products> productList;
    Database mDataBase ;
    /**
     * Callback for a tap on a whole card. It receives the holder's current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private ProductAdapterHome.OnItemClickListener pListener;

    public void setOnItemClickListener(ProductAdapterHome.OnItemClickListener listener) {
        pListener = listener;
    }

    /**
     * Remembers the last bound position to pick the animation direction. Example: binding 5 after
     * 4 passes true, and binding 3 after 5 passes false.
     */
    int previousPosition = 0;

    public ProductAdapterHome(Context mCtx, List<Products> products, Database mDataBase) {
        this.mCtx = mCtx;
        this.productList = products;
        this.mDataBase = mDataBase;
    }


    @NonNull
    @Override
    public ProductAdapterHome.ProductViewHolderHome onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching lets the RecyclerView attach the view itself
        // while the parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_products, parent, false);
        return new ProductAdapterHome.ProductViewHolderHome(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductAdapterHome.ProductViewHolderHome holder, int position) {
        final Products products = productList.get(position);

        holder.txtProductName.setText(products.getProduct_name());
        holder.txtProductPrice.setText("₹" + String.valueOf(products.getProduct_price())+"/-");
        // The flag is added with OR so other paint flags are kept. Because holders are reused, it
        // is set again on every bind.
        holder.txtProductPrice.setPaintFlags(holder.txtProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The unit name follows the price directly. Example: offer 45 and unit "1kg" show as
        // "₹45/-1kg".
        holder.txtProductOffPrice.setText("₹" + String.valueOf(products.getProduct_offer_price()) + "/-" + products.getProduct_unit_name());

        //loading the image
        Glide.with(mCtx)
                .load(products.getProduct_image())
                .into(holder.imageView);

        if (position > previousPosition) {
            AnimationUtils.animate(holder, true);
        } else {
            AnimationUtils.animate(holder, false);
        }
        previousPosition = position;

        // If the product already has a cart row, its quantity is overwritten with the picker value
        // rather than added to it. Example: 3 in the cart and 2 on the picker leaves 2. Otherwise
        // a new row is inserted with the picked quantity.
        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String productId = String.valueOf(products.getPid());
                    String product_name = products.getProduct_name();
                    String product_unit_name = products.getProduct_unit_name();
                    String offerPrice = String.valueOf(products.getProduct_offer_price());
                    String quantity = holder.numberButton.getNumber();
                    String product_image = products.getProduct_image();
                    Cursor cursor = mDataBase.getThisCartProduct(productId);
                    if (cursor.moveToFirst()) {
                        if (mDataBase.updateProduct(productId, quantity)) {
                            TastyToast.makeText(mCtx, "Product successfully added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.INFO).show();
                            cursor.close();
                        } else {
                            TastyToast.makeText(mCtx, "Product not added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            cursor.close();
                        }
                    } else {
                        if (mDataBase.addProductToCart(productId, product_name, product_unit_name, offerPrice, quantity,product_image)) {
                            TastyToast.makeText(mCtx, "Product successfully added in the Cart", TastyToast.LENGTH_LONG, TastyToast.INFO).show();
                            cursor.close();
                        } else {
                            TastyToast.makeText(mCtx, "Product not added in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            cursor.close();
                        }
                    }

                    // Only a Home host gets its cart badge refreshed. Other hosts still get the
                    // cart write but no refresh call.
                    if (mCtx instanceof Home) {
                        ((Home) mCtx).getCartNotification();
                    }

                } catch (Exception e) {
                    // Any failure in the lookup or write, including a Database exception, is
                    // reported as an error toast instead of propagating.
                    TastyToast.makeText(mCtx, "Error: " + e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }


    /**
     * Looks up the card's views once per holder so rebinding only sets their contents.
     */
    public class ProductViewHolderHome extends RecyclerView.ViewHolder {

        TextView txtProductName, txtProductPrice,txtProductOffPrice;
        Button addToCartButton;
        ImageView imageView;
        ElegantNumberButton numberButton;

        public ProductViewHolderHome(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.product_image_list);
            txtProductName = itemView.findViewById(R.id.product_name_list);
            txtProductPrice = itemView.findViewById(R.id.product_price_list);
            txtProductOffPrice = itemView.findViewById(R.id.product_offprice_list);
            numberButton = itemView.findViewById(R.id.number_button);
            addToCartButton = itemView.findViewById(R.id.add_to_cart_btn_home);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pListener != null) {
                        int position = getAdapterPosition();
                        // The adapter position is NO_POSITION while the holder is unbound or its
                        // item was just removed, so such taps are ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            pListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

}
