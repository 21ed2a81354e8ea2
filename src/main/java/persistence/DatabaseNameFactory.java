/*
 * Dagger factory that yields the database name: get pulls a Context from the injected provider and
 * passes it to DatabaseNameResolver.
 */
package persistence;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseNameFactory
    implements Factory {
  private final Provider contextProvider;

  public DatabaseNameFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DatabaseNameFactory create(Provider contextProvider) {
    return new DatabaseNameFactory(contextProvider);
  }

  public static String provideDatabaseName(Context context) {
    // A null result throws a NullPointerException with this message instead of being injected.
    return Preconditions.checkNotNull(
        DatabaseNameResolver.resolve(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return provideDatabaseName((Context)this.contextProvider.get());
  }
}
