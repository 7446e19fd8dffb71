/*
 * Abstract base that implements AppDataSource while declaring no members of its own.
 */
package app.base;

import app.datasource.AppDataSource;

public abstract class BaseListener implements AppDataSource {
}
