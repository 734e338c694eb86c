/*
 * Registration and removal go to a private DataSetObservable, one per adapter; nothing in this
 * class sends change notifications. Registering the same observer twice, or removing one that is
 * not registered, throws IllegalStateException, as android.database.Observable does.
 */
package elun.com.tabfixed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Base of the table adapters: keeps the table's data set observers.
 */
public abstract class BaseTableAdapter implements TableAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }
}
