package app.flags;

/**
 * Base of the typed readers that read one flag of type {@code T} from SharedPreferences.
 */
public abstract class FlagReader<T> {
}
