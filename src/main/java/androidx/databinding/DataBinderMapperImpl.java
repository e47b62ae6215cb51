package androidx.databinding;

/**
 * Written by the data-binding compiler: the mapper that DataBindingUtil instantiates, merging the app's own.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new tv.online.DataBinderMapperImpl());
  }
}
