package app.data;

/**
 * Thrown when the server answers 401: the session's auth token was rejected. Unchecked, since it
 * passes through calls that declare nothing.
 */
public class InvalidTokenException extends RuntimeException
{
}
