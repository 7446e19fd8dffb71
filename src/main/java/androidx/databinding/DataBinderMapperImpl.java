/*
 * Merges the app module's generated binding mapper into the merged mapper that DataBindingUtil
 * uses.
 */
package androidx.databinding;

/**
 * The app's data-binding mapper as the data-binding compiler writes it: DataBindingUtil creates it
 * and it hands each layout to the mapper of the app's module, which reaches the libraries' own.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new cn.lanlavo.international.DataBinderMapperImpl());
  }
}
