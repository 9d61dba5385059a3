package in.jallalia.green;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart: one row per product stored in Database. MyCartViewAdapter changes the rows and then
 * calls loadCartItems to refill the list.
 */
public class MyCart extends AppCompatActivity {
    ListView cartListView;
    List<Orders> ordersList;
    MyCartViewAdapter myCartViewAdapter;
    Database mDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            startActivity(new Intent(getApplicationContext(), signin.class));
            finish();
            return;
        }
        mDataBase = new Database(this);
        ordersList = new ArrayList<>();
        cartListView = findViewById(R.id.my_cart_list);
        myCartViewAdapter = new MyCartViewAdapter(this, R.layout.my_cart_item, ordersList, mDataBase);
        loadCartItems();
        cartListView.setAdapter(myCartViewAdapter);
    }

    /**
     * Adds every cart row to the list the adapter shows. MyCartViewAdapter clears the list first and
     * notifies itself afterwards.
     */
    public void loadCartItems() {
        Cursor cursor = mDataBase.getAllCartProducts();
        while (cursor.moveToNext()) {
            ordersList.add(new Orders(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
    }
}
