package androidx.databinding;

/**
 * The app's entry into data binding, as the data-binding compiler would generate it: registers
 * this app's mapper, whose dependencies are added with it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new in.renlania.radioverse.RadioverseDataBinderMapper());
    }
}
