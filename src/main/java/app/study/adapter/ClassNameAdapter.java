/*
 * Supplies class names to a wheel picker from a list set by setClasses. The item count is zero
 * while that list is null.
 */
package app.study.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.lanlavo.international.modules.study.m.ClassModel;

import java.util.ArrayList;

import wheeladapters.WheelAdapter;

public class ClassNameAdapter extends WheelAdapter {
    private ArrayList<ClassModel> classes;

    public ClassNameAdapter(Context context){
        super(context);
    }

    @Override
    public int getItemCount() {
        return classes == null ? 0 : classes.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Out-of-range indexes, null models and empty names all yield the text "NULL" instead of
        // throwing, so each wheel row gets a non-empty label.
        if(index < 0 || index >= getItemCount()){
            return "NULL";
        }

        ClassModel classModel = classes.get(index);
        if(classModel == null){
            return "NULL";
        }
        else{
            if(TextUtils.isEmpty(classModel.getName())){
                return "NULL";
            }
            else{
                return classModel.getName();
            }
        }
    }

    public void setClasses(ArrayList<ClassModel> classes) {
        this.classes = classes;
    }
}
