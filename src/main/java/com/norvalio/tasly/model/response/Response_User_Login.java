package com.norvalio.tasly.model.response;

/** The answer to a log-in: the same fields as to a registration, state, mes, uid and token. */
public class Response_User_Login extends Response_User_Add {
}
