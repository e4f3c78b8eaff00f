package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil loads by this name: the app module's layouts and, through
 * its dependencies, the libraries'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The app module's own mapper; the library mappers are reached through its dependencies.
    addMapper(new com.quamedex.spzhwwp.kbdwry.DataBinderMapperImpl());
  }
}
