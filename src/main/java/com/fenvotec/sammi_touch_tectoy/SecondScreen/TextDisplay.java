/*
 * Keeps the whole sale in items; update, remProd and updateProd each change that list and then
 * call refresh, which rewrites the three rows from the last three items and recomputes count and
 * sum from all of them. onCreate binds the rows and calls refresh, and must come before any
 * change, since refresh writes to the views.
 */
package com.fenvotec.sammi_touch_tectoy.SecondScreen;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.widget.TextView;

import com.fenvotec.sammi_touch_tectoy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer display of the sale: the last three items (name, unit price, quantity, line total)
 * and the item count and sum of the whole sale.
 */
public class TextDisplay extends Presentation {
    /**
     * One row per line from top to bottom, with columns name, unit price, quantity and line total,
     * in the same order as the texts refresh writes.
     */
    private static final int[][] LINE_IDS = {
            {R.id.prodName1, R.id.prodPreco1, R.id.prodQtd1, R.id.prodTotal1},
            {R.id.prodName2, R.id.prodPreco2, R.id.prodQtd2, R.id.prodTotal2},
            {R.id.prodName3, R.id.prodPreco3, R.id.prodQtd3, R.id.prodTotal3}};

    public boolean isShow;
    private final List<Item> items = new ArrayList<>();
    private final TextView[][] lines = new TextView[LINE_IDS.length][];
    private TextView tvQtd, tvTotal;

    private static class Item {
        /**
         * qtd keeps the text as sent for display while quantity holds its number, e.g. "2,5" is
         * shown as typed and counts as 2.5.
         */
        final String name, qtd;
        final double price, quantity;

        Item(String name, String price, String qtd) {
            this.name = name;
            this.qtd = qtd;
            this.price = value(price);
            this.quantity = value(qtd);
        }

        boolean same(String name, String price, String qtd) {
            // Price and quantity compare by number, so "10,00" matches "10.0"; the name must match
            // exactly.
            return this.name.equals(name) && this.price == value(price) && this.quantity == value(qtd);
        }
    }

    public TextDisplay(Context context, Display display) {
        super(context, display);
    }

    /** Price or quantity as Flutter sends it, with a decimal comma or point. */
    static double value(String text) {
        // Only a comma is swapped, e.g. " 3,50 " gives 3.5, but "1.234,56" becomes "1.234.56" and
        // throws NumberFormatException.
        return Double.parseDouble(text.trim().replace(',', '.'));
    }

    static String money(double value) {
        return String.format("R$%.2f", value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vice_text_min_layout);
        for (int i = 0; i < LINE_IDS.length; i++) {
            lines[i] = new TextView[LINE_IDS[i].length];
            for (int j = 0; j < LINE_IDS[i].length; j++) lines[i][j] = findViewById(LINE_IDS[i][j]);
        }
        tvQtd = findViewById(R.id.tv_qtd);
        tvTotal = findViewById(R.id.tv_total);
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShow = true;
    }

    @Override
    protected void onStop() {
        isShow = false;
        super.onStop();
    }

    /** Adds an item to the sale. */
    public void update(String text, String price, String qtd, int type) {
        items.add(new Item(text, price, qtd));
        refresh();
    }

    /** Removes the last item equal to the one given; an item not in the sale changes nothing. */
    public void remProd(String text, String price, String qtd, int type) {
        // Scanning from the end removes the most recent of several equal items and keeps the
        // earlier ones.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).same(text, price, qtd)) {
                items.remove(i);
                break;
            }
        }
        refresh();
    }

    /** Replaces the last item named oldText; nothing changes when there is none. */
    public void updateProd(String oldText, String text, String price, String qtd, int type) {
        for (int i = items.size() - 1; i >= 0; i--) {
            // Only the name is compared; the old price and quantity play no part.
            if (items.get(i).name.equals(oldText)) {
                items.set(i, new Item(text, price, qtd));
                break;
            }
        }
        refresh();
    }

    private void refresh() {
        double sum = 0;
        // The sum covers every item, not only the three shown.
        for (Item item : items) sum += item.price * item.quantity;
        // With 5 items first is 2 and the rows show items 2, 3 and 4; with 2 items first is 0 and
        // the third row is blanked.
        int first = Math.max(0, items.size() - lines.length);
        for (int i = 0; i < lines.length; i++) {
            Item item = first + i < items.size() ? items.get(first + i) : null;
            String[] texts = item == null ? new String[] {"", "", "", ""}
                    : new String[] {item.name, money(item.price), item.qtd, money(item.price * item.quantity)};
            for (int j = 0; j < texts.length; j++) lines[i][j].setText(texts[j]);
        }
        tvQtd.setText("Itens: " + items.size());
        tvTotal.setText("Total: " + money(sum));
    }
}
