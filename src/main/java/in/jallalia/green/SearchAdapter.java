/*
 * Shows search results as RecyclerView rows, lets each row add its product to the local cart
 * database, and filters the rows by a text query. The owning activity passes in the result list
 * and database; onBindViewHolder reads rows from mFilteredList, and getFilter replaces that list
 * so getItemCount and binding follow the current filter. Row taps go to the registered
 * OnItemClickListener with the adapter position. Add-to-cart clicks write through Database, then
 * ask a SearchProducts context to refresh its cart badge.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> implements Filterable {

    private Context mCtx;
    /**
     * The list that rows are drawn from and counted on. It starts as the same object as mList and
     * is only swapped in publishResults.
     */
    private List<SearchModel> mFilteredList;
    /**
     * The whole result list, which every filter query starts from.
     */
    private List<SearchModel> mList;
    /**
     * Position bound last, used only to pick the animation direction for the next bind.
     */
    int previousPosition = 0;
    private OnItemClickListener sListener;
    Database mDataBase;

    public SearchAdapter(Context mCtx, List<SearchModel> mFilteredList, Database mDataBase) {
        this.mCtx = mCtx;
        this.mFilteredList = mFilteredList;
        // Both fields point at one list, so an unfiltered adapter shows every result.
        this.mList = mFilteredList;
        this.mDataBase = mDataBase;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        sListener = listener;
    }

    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item, viewGroup,false);
        SearchAdapter.ViewHolder holder = new SearchAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchAdapter.ViewHolder viewHolder, int i) {
        final SearchModel searchModel = mFilteredList.get(i);

        viewHolder.txtProductName.setText(searchModel.getProduct_name());
        // String.valueOf of a double keeps the decimal part, so a price of 50 shows as "₹50.0/-".
        // The regular price is struck through and the offer price, with its unit name, is shown as
        // the price to pay.
        viewHolder.txtProductPrice.setText("₹"+String.valueOf(searchModel.getProduct_price())+"/-");
        viewHolder.txtProductPrice.setPaintFlags(viewHolder.txtProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.txtProductOffPrice.setText("₹"+String.valueOf(searchModel.getProduct_offer_price())+"/-"+searchModel.getProduct_unit_name());
        Glide.with(mCtx).load(searchModel.getProduct_image()).into(viewHolder.imageView);

        //set the animation
        if (i > previousPosition){
            AnimationUtils.animate(viewHolder, true);
        }else {
            AnimationUtils.animate(viewHolder, false);
        }
        // Saved after the comparison, so the next bind compares against this row.
        previousPosition = i;

        //add to cart
        viewHolder.productListAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strProductId = String.valueOf(searchModel.getPid());
                String strProductName = searchModel.getProduct_name();
                String strProductUnit = searchModel.getProduct_unit_name();
                String strProductPrice = String.valueOf(searchModel.getProduct_offer_price());
                // The quantity is read when the button is clicked, not when the row is bound, so
                // it is whatever the number button shows at that moment.
                String strElementNumber = viewHolder.numberButton.getNumber();
                String strImage = searchModel.getProduct_image();

                // A row for this product id decides the path. If one exists, updateProduct gets
                // the id and the button's count; otherwise a new row is inserted. Either way the
                // cart stores the offer price, not the struck-through price.
                Cursor result = mDataBase.getThisCartProduct(strProductId);
                if(result.moveToFirst()){
                    boolean isUpdated = mDataBase.updateProduct(strProductId, strElementNumber);
                    if(isUpdated){
                        Toast.makeText(mCtx, "Product successfully added again in the Cart", Toast.LENGTH_SHORT).show();
                        // The cursor is closed in each of the four branches, so every path
                        // releases it exactly once.
                        result.close();
                    }else {
                        Toast.makeText(mCtx, "Product not added again in the Cart", Toast.LENGTH_SHORT).show();
                        result.close();
                    }
                }else {
                    boolean isInserted = mDataBase.addProductToCart(strProductId,strProductName, strProductUnit, strProductPrice, strElementNumber, strImage);
                    if(isInserted){
                        Toast.makeText(mCtx, "Product successfully added in the Cart", Toast.LENGTH_SHORT).show();
                        result.close();
                    }else {
                        Toast.makeText(mCtx, "Product not added in the Cart", Toast.LENGTH_SHORT).show();
                        result.close();
                    }
                }
                // Only a SearchProducts context has getCartNotification; with any other context
                // the badge is left as it was.
                if (mCtx instanceof SearchProducts) {
                    ((SearchProducts) mCtx).getCartNotification();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    /**
     * A non-static inner class, so the click listener can read the adapter's sListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView txtProductName;
        public TextView txtProductPrice;
        public TextView txtProductOffPrice;
        public ElegantNumberButton numberButton;
        public Button productListAddToCart;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.product_image_search);
            txtProductName = itemView.findViewById(R.id.product_name_search);
            txtProductPrice = itemView.findViewById(R.id.product_price_search);
            txtProductOffPrice = itemView.findViewById(R.id.product_offprice_search);
            numberButton = itemView.findViewById(R.id.number_button_search);
            productListAddToCart = itemView.findViewById(R.id.add_to_cart_btn_search);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sListener != null){
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // the data is changing; the check drops such clicks instead of passing a
                        // bad index.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            sListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that reads mList, so every query starts from the whole
        // result list, not from the last filtered one.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query gives the whole list back. Names, descriptions and the query are
                // all lowercased, so the match ignores case. This runs off the UI thread, so only
                // publishResults replaces mFilteredList.
                String charString = charSequence.toString().toLowerCase();
                List<SearchModel> filteredList = mList;
                if(!charString.isEmpty()){
                    List<SearchModel> matchedList = new ArrayList<>();
                    for (SearchModel searchModel : mList){
                        // Example: the query "APP" becomes "app" and matches a product named
                        // "Green Apple", or one whose description contains "apple".
                        if(searchModel.getProduct_name().toLowerCase().contains(charString) || searchModel.getProduct_desc().toLowerCase().contains(charString) ){
                            matchedList.add(searchModel);
                        }
                    }
                    filteredList = matchedList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast expects the list stored in values by performFiltering;
                // notifyDataSetChanged then rebinds every row, because the whole list may differ.
                mFilteredList = (ArrayList<SearchModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
