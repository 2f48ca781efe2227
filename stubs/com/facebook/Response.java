// Stand-in for the Facebook SDK's Response: the stand-in Request reaches no server, so it carries
// nothing.
package com.facebook;

public class Response {
}
