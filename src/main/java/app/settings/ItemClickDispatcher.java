package app.settings;

import android.view.View;
import android.widget.AdapterView;

import com.fenvevia.vshow.MainActivity;

/**
 * Reports the clicked item's position, not its row id, to the listener. Both classId branches
 * behave the same.
 */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int classId;
    public final kotlin.jvm.functions.Function1 listener;

    public ItemClickDispatcher(int i, kotlin.jvm.functions.Function1 oneArgFunction) {
        this.classId = i;
        this.listener = oneArgFunction;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.classId) {
            case 0:
                this.listener.invoke(Integer.valueOf(i));
                break;
            default:
                int i1 = MainActivity.placeholderInt;
                this.listener.invoke(Integer.valueOf(i));
                break;
        }
    }
}
