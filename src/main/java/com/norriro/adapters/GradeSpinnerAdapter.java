/*
 * Supplies the rows of a grade spinner from a list of GradeItem, one spinner_item view per entry
 * showing its grade text. getItem returns null and getItemId returns 0 for every position, so a
 * chosen position is mapped back into the grades list by the caller.
 */
package com.norriro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norriro.R;
import com.norriro.child.models.GradeItem;

import java.util.ArrayList;

public class GradeSpinnerAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor's list, which is shared with the
     * caller.
     */
    ArrayList<GradeItem> grades = new ArrayList<>();
    LayoutInflater inflater;

    public GradeSpinnerAdapter(Context applicationContext, ArrayList<GradeItem> grades) {
        this.grades = grades;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the passed-in view is not reused; BaseAdapter's
        // default drop-down view calls this same method.
        view = inflater.inflate(R.layout.spinner_item, null);
        TextView grade = (TextView) view.findViewById(R.id.tvGradeName);
        grade.setText(grades.get(i).getGrade());
        return view;
    }
}
