/*
 * Keeps the cart in a local SQLite table through SQLiteOpenHelper, which creates the table on
 * first use and rebuilds it when the version rises. Writes, updates and lookups match rows by the
 * product_id text. Callers get raw cursors whose columns follow the CREATE order: id 0, product_id
 * 1, name 2, unit 3, price 4, qty 5, image 6.
 */
package in.jallalia.green;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cart: one row per product, all values kept as text. Column 5 is the quantity, which
 * MyCartViewAdapter reads by index.
 */
public class Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "green_cart.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CART = "cart";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // product_id has no UNIQUE constraint, so adding the same id twice makes two rows, and the
        // update and delete below then touch both.
        db.execSQL("CREATE TABLE " + TABLE_CART + " (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT,"
                + " product_name TEXT, product_unit TEXT, product_price TEXT, product_qty TEXT, product_image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored cart row rather than migrating it, so raising
        // DATABASE_VERSION empties existing carts.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    public boolean addProductToCart(String productId, String name, String unit, String price, String qty, String image) {
        ContentValues values = new ContentValues();
        values.put("product_id", productId);
        values.put("product_name", name);
        values.put("product_unit", unit);
        values.put("product_price", price);
        values.put("product_qty", qty);
        values.put("product_image", image);
        // insert returns the new row id, or -1 when SQLite rejects the row, so true means a row
        // was written.
        return getWritableDatabase().insert(TABLE_CART, null, values) != -1;
    }

    public boolean updateProduct(String productId, String qty) {
        ContentValues values = new ContentValues();
        values.put("product_qty", qty);
        // True when at least one row had this product_id; an id not in the cart changes nothing
        // and gives false.
        return getWritableDatabase().update(TABLE_CART, values, "product_id = ?", new String[]{productId}) > 0;
    }

    public Cursor getThisCartProduct(String productId) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_CART + " WHERE product_id = ?", new String[]{productId});
    }

    public Cursor getAllCartProducts() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_CART, null);
    }

    public void deleteProduct(String productId) {
        getWritableDatabase().delete(TABLE_CART, "product_id = ?", new String[]{productId});
    }

    public int cartProductCount() {
        // Counts rows, not quantities: two products with qty "3" each give 2.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_CART);
    }
}
