/*
 * Binds a list of Categories to grid cells, each showing a name and an image loaded by Glide. Taps
 * are reported by adapter position to a listener the owner registers. The adapter keeps the list
 * reference it was given, so a reported position indexes the caller's own list.
 */
package in.jallalia.green;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class CategoryAdapterHome extends RecyclerView.Adapter<CategoryAdapterHome.CategoryViewHolder> {
    private Context mCtx;
    private List<Categories> categoriesList;
    /**
     * Null until setOnItemClickListener is called; taps before then are ignored.
     */
    private OnItemClickListener cListner;

    public  interface OnItemClickListener{
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        cListner = listener;
    }

    public CategoryAdapterHome(Context mCtx, List<Categories> categoriesList) {
        this.mCtx = mCtx;
        // Keeps the caller's list object itself, so getItemCount and onBindViewHolder read its
        // current contents.
        this.categoriesList = categoriesList;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.home_category_layout,parent,false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Categories categories = categoriesList.get(position);
        holder.txtCatNmae.setText(categories.getCategory_name());
        // Glide loads categories.getImage() asynchronously into the cell's ImageView, so a
        // recycled cell gets its new image from this call.
        Glide.with(mCtx)
                .load(categories.getImage())
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return categoriesList.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder{
        TextView txtCatNmae;
        ImageView imageView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.category_image_home);
            txtCatNmae = itemView.findViewById(R.id.txt_cat_name);
            // One listener per holder, set when the holder is created. The position is looked up
            // at click time because the holder is reused for other rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(cListner!=null){
                        int position = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION while the item is removed or a
                        // layout is pending, and such taps are dropped.
                        if(position != RecyclerView.NO_POSITION){
                            cListner.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
