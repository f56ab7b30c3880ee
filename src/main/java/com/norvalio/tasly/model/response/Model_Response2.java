package com.norvalio.tasly.model.response;

/**
 * The server's answer to a change or a delete: state "true" or "false" and its message.
 */
public class Model_Response2 extends Model_Response {
}
