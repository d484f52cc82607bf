// Stand-in for xUtils 2's DbException: the checked exception DbUtils throws when a
// database operation fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException() {
        super();
    }

    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
