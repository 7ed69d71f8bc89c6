// Stand-in for the QQ open SDK (com.tencent.tauth): the error of a failed request.
package com.tencent.tauth;

public class UiError {
}
