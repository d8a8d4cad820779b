/*
 * Supplies JavaScript source as Java strings, for a browser to evaluate inside web pages. The
 * scripts cover ad hiding with rule capture, login-form autofill and password capture, image
 * lookup under a touch point, and removal of page elements. Others load an external script and
 * discover video URLs. Every method is static and the class holds no state; only getPageJs builds
 * its text from an argument. The scripts report back through methods on a page-global phoenix
 * object, and several guard against a second injection by testing whether a global they declare is
 * still undefined.
 */
package com.miterix.browser.utils;

/**
 * Has no fields or instances. Scripts interact only when injected into the same page, as
 * getVideoSpiderRestartJs does by calling a function that getVideoSpiderJs defines.
 */
public class Remote {

    /**
     * Returns only function definitions, so nothing happens until removeAdElementAndSaveInfo(url,
     * type, touchY) is called. Type 0 matches anchors by href and type 1 matches images by src; an
     * empty url returns at once, and any other type finds nothing and counts as a miss. A touchY
     * of 0 hides the match without saving a rule or reporting a miss. Otherwise a miss calls
     * phoenix.notifyNotFindAd, and a hit sends phoenix.addAdBlockRule the host plus a JSON rule.
     * That rule holds a body-rooted selector such as 'body > DIV.box > A', and either the first
     * class name with its document index or tag-based indexes.
     */
    public static String getAdBlockJs() {
        // Matching unescapes each URL up to three times, a pass running only while '%' occurs
        // after the first character, and drops a trailing slash. It accepts an element whose URL
        // equals the target or is a suffix of it; among matches, the one whose offsetTop sum up
        // the offsetParent chain is nearest touchY wins. getAdElement then climbs parents below
        // body while a parent is at most 40px taller, less 18px for each li parent met. For
        // example, a 100px link in a 130px div climbs (30), but a 150px grandparent stops it (50).
        // The result is hidden through inline styles, not detached.
        return "function removeAdElementAndSaveInfo(url,type,touchY){\n\tif(url==null || url.length==0){\n\t\treturn null;\n\t}\n\tvar tagList;\n\tvar longClickElement = null;\n\tvar adElement = null;\n\tif(type==0){\n\t\ttagList = document.getElementsByTagName(\"a\");\n\t\tlongClickElement = getLongClickElement(tagList,url,0 ,touchY);\n\t}else if(type == 1){\n\t\ttagList = document.getElementsByTagName(\"img\");\n\t\tlongClickElement = getLongClickElement(tagList,url,1,touchY);\n\t}\n\tif(longClickElement!=null){\n\t\tadElement = getAdElement(longClickElement);\n\t\tsaveAdElementInfo(adElement,touchY);\n\t\tphoenixRemoveNode(adElement);\n\t}else{\n\t\tif(touchY!=0){\n\t\t\tphoenix.notifyNotFindAd();\n\t\t}\n\t}\n}\nfunction phoenixRemoveNode(el){\n\tel.style.display=\"none\";\n\tel.style.height=\"0px\";\n\tel.style.width=\"0px\";\n\tel.style.position=\"absolute\";\n\tel.style.left=\"-1000px\";\n\tif(el.style.visibility){\n\t\tel.style.visibility=\"hidden\";\n\t}\n\tif(el.style.opacity){\n\t\tel.style.opacity=\"0\";\n\t}\n}\nfunction strEndWith(str,subStr){\n\tif(!subStr || subStr.length == 0 || !str || str.length == 0 || subStr.length>str.length){\n\t\treturn false;\n\t}\n\tif(str.substring(str.length - subStr.length) == subStr){\n\t return true;\n\t}else{\n\t return false;\n\t}\n}\nfunction getLongClickElement(tagList,url,type,touchY){\n\tif(!tagList || !url){\n\t\treturn null;\n\t}\n\tvar el = null;\n\tvar elInLoop = null;\n\turl = urlDecode(url);\n\tvar tagArray = new Array();\n\tfor(var i=0;i<tagList.length;i++){\n\t\telInLoop = tagList[i];\n\t\tvar hrefStr;\n\t\tif(type == 0){\n\t\t\threfStr =  elInLoop.href;\n\t\t}else{\n\t\t\threfStr = elInLoop.src;\n\t\t}\n\t\tif(!hrefStr || hrefStr.length==0){\n\t\t\tcontinue;\n\t\t}\n\t\tif(hrefStr!=null && hrefStr.length>0){\n\t\t\t var eurl=urlDecode(hrefStr);\n\t\t\t var hrefLenth=eurl.length;\n\t\t\t if(eurl || eurl.length>0){\n\t\t\t\t\t\t if(eurl[hrefLenth-1]==\"/\"){eurl=eurl.substring(0,hrefLenth-1);}\n\t\t\t\t\t\t var urlLenth=url.length;\n\t\t\t\t\t\t if(url[urlLenth-1]==\"/\"){url=url.substring(0,urlLenth-1);}\n\t\t\t\t\t\t if(eurl==url || strEndWith(url,eurl)){\n\t\t\t\t\t\t\t\ttagArray.push(elInLoop);\n\t\t\t\t\t\t }else{\n\t\t\t\t\t\t\t elInLoop=null;\n\t\t\t\t\t\t}\n\t\t\t }\n\t\t}\n\t}\n\tif(tagArray.length>0){\n\t\tel = tagArray[0];\n\t\tvar minDiff = Math.abs(touchY - getPosY(el));\n\t\tfor(var i=1;i<tagArray.length;i++){\n\t\t\tvar tmpEl = tagArray[i];\n\t\t\tvar tmpDiff = Math.abs(touchY - getPosY(tmpEl));\n\t\t\tif(tmpDiff < minDiff){\n\t\t\t\tel = tmpEl;\n\t\t\t\tminDiff = tmpDiff;\n\t\t\t}\n\t\t}\n\t}\n\treturn el;\n}\n/** 获取一个元素在浏览器中的 top 位置 */\nfunction getPosY(obj){\n    var curtop = 0;\n    if(obj.offsetParent){\n        while(obj.offsetParent){\n            curtop += obj.offsetTop;\n            obj = obj.offsetParent;\n        }\n    }else if(obj.y){\n        curtop += obj.y;\n    }\n    return curtop;\n}\n/**\n * 从长按的元素向上查找高度相近的父元素，作为广告元素\n * @param el\n */\nfunction getAdElement(el){\n\tvar adElement = el;\n\tvar maxSpaceHeight = 40;\n\tvar orgHeight = el.offsetHeight;\n\tvar marginAndPadding = 0;\n\tif(orgHeight>0){\n\t\twhile(adElement.parentNode!=null && adElement.parentNode.tagName.toLowerCase()!=\"body\"){\n\t\t\tvar parentEl = adElement.parentNode;\n\t\t\tif(parentEl.tagName.toLowerCase()==\"li\"){\n\t\t\t\tmarginAndPadding += 18;\n\t\t\t}\n\t\t\tvar spaceHeight = parentEl.offsetHeight - orgHeight - marginAndPadding;\n\t\t\tif(spaceHeight>maxSpaceHeight || spaceHeight<0){\n\t\t\t\tbreak;\n\t\t\t}\n\t\t\tadElement = parentEl;\n\t\t}\n\t}\n\treturn adElement;\n}\n/**\n * 保存广告去除规则\n * @param adElement\n */\nfunction saveAdElementInfo(adElement,touchY){\n\tif(touchY == 0){\n\t\treturn;\n\t}\n\tvar ruleItem = new Object();\n\truleItem.css_selector = getAdCssSelector(adElement);\n\tvar hasClassName=false;\n\tif(adElement.className && isNaN(adElement.className)){\n\t\tvar currentClassName = getTransformedClassName(adElement.className);\n\t\tif(currentClassName && currentClassName.length>0){\n\t\t\thasClassName = true;\n\t\t\truleItem.class_name = currentClassName;\n\t\t\truleItem.class_name_index = getIndexByClassName(adElement,ruleItem.class_name);\n\t\t}\n\t}\n\tif(!hasClassName){\n\t\tvar parentElmentWithClassName = getParentElementHavingClassName(adElement);\n\t\tif(parentElmentWithClassName.tagName.toLowerCase()!=\"body\"){\n\t\t\truleItem.parent_class_name = getTransformedClassName(parentElmentWithClassName.className);\n\t\t\truleItem.parent_class_name_index = getIndexByClassName(parentElmentWithClassName ,ruleItem.parent_class_name);\n\t\t\truleItem.tag_index = getIndexByTagName(parentElmentWithClassName ,adElement);\n\t\t}else{\n\t\t\truleItem.tag_index = getIndexByTagName(document.body ,adElement);\n\t\t}\n\t\truleItem.tag_name = adElement.tagName;\n\t}\n\truleItem.hasUsed = false;\n\tphoenix.addAdBlockRule(document.location.host,JSON.stringify(ruleItem));\n}\n/**\n * 根据Class的名字，获取到该元素是document中所有该Class元素中的第几个\n * 如果查找不到，则返回-1；\n * @param adElement\n * @param elmentClassName\n */\nfunction getIndexByClassName(adElement,elmentClassName){\n\tvar classIndex = -1;\n\tvar elementArray = document.getElementsByClassName(elmentClassName);\n\tvar elementCount = elementArray.length;\n\tfor(var i=0;i<elementCount;i++){\n\t\tif(adElement==elementArray[i]){\n\t\t\tclassIndex = i;\n\t\t\tbreak;\n\t\t}\n\t}\n\treturn classIndex;\n}\n/**\n * 获取{Trim以后的Class}的第一个\n * @param orgClassName\n * @return 如果没有合适的className，则返回空字符串\n */\nfunction getTransformedClassName(orgClassName){\n\tvar transformClassName = \"\";\n\tvar classNameArray = trim(orgClassName).split(\" \");\n\tvar classNameArrayLenth = classNameArray.length;\n\tif(classNameArrayLenth>0){\n\t\ttransformClassName = classNameArray[0];\n\t}\n\treturn transformClassName;\n}\n/**\n * 把一个元素，转化成CssSelector\n * @param adElement\n * @return  获取到的cssSelector\n */\nfunction getAdCssSelector(adElement){\n\tvar currentElement = adElement;\n\tvar cssSelector = \"\";\n\twhile(currentElement!=null && currentElement.tagName.toLowerCase()!=\"body\"){\n\t\t//If current Element has class name\n\t\tvar hasClassName = false;\n\t\tif(currentElement.className && isNaN(currentElement.className)){\n\t\t\tvar currentClassName = getTransformedClassName(currentElement.className);\n\t\t\tif(currentClassName && currentClassName.length>0){\n\t\t\t\thasClassName=true;\n\t\t\t\tcssSelector = \" > \" + currentElement.tagName + \".\" + currentClassName + cssSelector;\n\t\t\t}\n\t\t}\n\t\tif(!hasClassName){\n\t\t\tcssSelector = \" > \" + currentElement.tagName + cssSelector;\n\t\t}\n\t\tcurrentElement = currentElement.parentNode;\n\t}\n\tcssSelector = \"body\" + cssSelector;\n\treturn cssSelector;\n}\n/**\n * 去除字符串两端空格\n * @param s\n */\nfunction trim(s){\n\treturn s.replace(/(^\\s*)|(\\s*$)/g, \"\");\n}\n/**\n * 找到第一个存在\"用户书写的\"ClassName的元素\n * @param adElement\n */\nfunction getParentElementHavingClassName(adElement){\n\tvar currentElement = adElement;\n\twhile(currentElement!=null && currentElement.tagName.toLowerCase()!=\"body\"){\n\t\tif(currentElement.className && isNaN(currentElement.className)){\n\t\t\tbreak;\n\t\t}\n\t\tcurrentElement = currentElement.parentNode;\n\t}\n\treturn currentElement;\n}\n/**\n * 根据容器元素，获取到这个子元素在容器元素中，是同标签中的第几个\n * @param containerElement\n * @param adElement\n */\nfunction getIndexByTagName(containerElement,adElement){\n\tvar tagIndex = -1;\n\tvar elementArray = containerElement.getElementsByTagName(adElement.tagName);\n\tfor(var i=0;i<elementArray.length;i++){\n\t\tif(elementArray[i]==adElement){\n\t\t\ttagIndex=i;\n\t\t\tbreak;\n\t\t}\n\t}\n\treturn tagIndex;\n}\n/**\n *  url 解码（最多3次）\n * @param str\n */\nfunction urlDecode(str){\n\tvar loopCount=0;\n\twhile(loopCount<3 && str.indexOf(\"%\")>0){\n\t\tstr = unescape(str);\n\t\tloopCount++;\n\t}\n\treturn str;\n}";
    }

    /**
     * Returns a script that runs as soon as it is evaluated. Credentials pass through
     * phoenix.getValue and phoenix.confirmSavePassword only in the form produced by __f23__.s52e,
     * keyed by the encoding of 'autofill:' plus the host. s52e turns each character code into two
     * table symbols, or three when the code is at least five times the table length, the first of
     * three being offset by 5 so s52d can tell the forms apart. The output is prefixed with the
     * digit count of its length and the length, so 14 symbols become '214' followed by them. s52d
     * returns an empty string when that prefix disagrees with the actual length.
     */
    public static String getAutoFillJs() {
        // Forms are scanned in document order, and the three element slots are cleared before each
        // one, so a form with fewer than two inputs is skipped with nothing left over from the
        // previous form. In a form the first text or email input is the user name and the last
        // password input is the password. The trigger is the last button or submit input, or an
        // image input accepted by checkImage; failing that, the first button element. Only the
        // first form yielding all three is filled and hooked. The click listener goes on the
        // highest ancestor whose clientHeight equals the trigger's. Stored values split at the
        // first semicolon, and saving is skipped when either field is empty.
        return "var __f23__={ts:\"8ABC7DLO5MN6Z9EFGdeJfghijkHIVrstuvwWSTUXYabclmnopqKPQRxyz01234\",s52e:function(n){var nl=n.length,t=[],a,b,c,x,m=function(y){t[t.length]=__f23__.ts.charAt(y)},N=__f23__.ts.length,N2=N*N,N5=N*5;for(x=0;x<nl;x++){a=n.charCodeAt(x);if(a<N5)m(Math.floor(a/N)),m(a%N);else m(Math.floor(a/N2)+5),m(Math.floor(a/N)%N),m(a%N)}var s=t.join(\"\");return String(s.length).length+String(s.length)+s},s52d:function(n){var c=n.charAt(0)*1;if(isNaN(c))return\"\";c=n.substr(1,c)*1;if(isNaN(c))return\"\";var nl=n.length,t=[],a,f,b,x=String(c).length+1,m=function(y){return __f23__.ts.indexOf(n.charAt(y))},N=__f23__.ts.length;if(nl!=x+c)return\"\";while(x<nl){a=m(x++);if(a<5)f=a*N+m(x);else f=(a-5)*N*N+m(x)*N+m(x+=1);t[t.length]=String.fromCharCode(f);x++}return t.join(\"\")},};var __autofill___={__lastUser___:null,__isUserLogin___:0,__userNameElement___:null,__passWordElement___:null,__buttonElement___:null,getLastUser:function(){var user_password=phoenix.getValue(__f23__.s52e(\"autofill:\"+window.location.host));if(user_password==null)return;user_password=__f23__.s52d(user_password);var postion=user_password.indexOf(\";\");if(postion==-1)return;__autofill___.__userNameElement___.value=user_password.substring(0,postion);__autofill___.__passWordElement___.value=user_password.substring(postion+1)},setPasswordAndCheck:function(){if(null===__autofill___.__userNameElement___||null===__autofill___.__passWordElement___||0===__autofill___.__userNameElement___.value.length||0===__autofill___.__passWordElement___.value.length){console.log(\"user name or password is null\");return}phoenix.confirmSavePassword(__f23__.s52e(\"autofill:\"+window.location.host),__f23__.s52e(__autofill___.__userNameElement___.value+\";\"+__autofill___.__passWordElement___.value))},checkUserName:function(input){if(\"undefined\"!==typeof(input.id)&&null!==input.id.match(/username/i))return true;if(\"undefined\"!==typeof(input.class)&&null!==input.class.match(/username/i))return true;return false},checkImage:function(input){if(\"image\"!==input.type)return false;if(\"undefined\"!==typeof(input.id)&&null!==input.id.match(/submit|button/i))return true;if(\"undefined\"!==typeof(input.class)&&null!==input.class.match(/submit|button/i))return true;return false},initElement:function(){var forms=document.getElementsByTagName(\"form\");if(forms.length==0)return;var id=0;for(id=0;id<forms.length;id++){var tmp=forms[id].getElementsByTagName(\"input\");__autofill___.__userNameElement___=null;__autofill___.__passWordElement___=null;__autofill___.__buttonElement___=null;if(tmp.length<2)continue;var index=0;for(;index<tmp.length;index++){if(\"undefined\"!==typeof(tmp[index].type)&&null===__autofill___.__userNameElement___&&(\"text\"===tmp[index].type||\"email\"===tmp[index].type)){__autofill___.__userNameElement___=tmp[index]}else if(\"undefined\"!==typeof(tmp[index].type)&&\"password\"===tmp[index].type)__autofill___.__passWordElement___=tmp[index];else if(\"undefined\"!==typeof(tmp[index].type)&&(\"button\"===tmp[index].type||\"submit\"===tmp[index].type||__autofill___.checkImage(tmp[index])))__autofill___.__buttonElement___=tmp[index]}if(null===__autofill___.__buttonElement___){tmp=forms[id].getElementsByTagName(\"button\");if(tmp.length===0)continue;__autofill___.__buttonElement___=tmp[0]}if(null===__autofill___.__userNameElement___||null===__autofill___.__passWordElement___||null===__autofill___.__buttonElement___)continue;__autofill___.getLastUser();var node=__autofill___.__buttonElement___;while(typeof(node.parentNode)!=\"undefined\"&&node.clientHeight>0&&node.clientHeight==node.parentNode.clientHeight){node=node.parentNode}node.addEventListener(\"click\",__autofill___.setPasswordAndCheck,false);break}},readWork:function(){__autofill___.initElement()},};__autofill___.readWork();";
    }

    /**
     * Returns a script that registers one touchstart listener per page. The guard works because
     * the var ___get_div_bg__ declared later is hoisted, so it reads as undefined on the first run
     * and as a function on any later injection, which only logs. Each touch clears
     * ___phx_touch_url__ and searches from the touched element for an image URL, which
     * __phx_get_div_bg_img__() then returns, or null when none was found.
     */
    public static String getDivBgJs() {
        // The lookup accepts an IMG's src, or an inline background or backgroundImage value that
        // starts with 'url'. It takes the text between the first '(' and the first ')' and strips
        // one double quote at each end, so url("a.jpg") center yields a.jpg. Otherwise it searches
        // children depth first, and the first hit wins. If the touched subtree has nothing, the
        // search moves up at most two parent levels, as ___phx_spider_deep__ starts at 2, checking
        // each child of each parent in turn. Only inline styles are read, so backgrounds set by
        // stylesheets are not found.
        return "if(typeof(___get_div_bg__)==\"undefined\"){" +
                "console.log(\"register touch listener\");" +
                "document.addEventListener('touchstart',function(e){" +
                "e=e || window.Event; var target = e.target || e.srcElement;" +
                "___phx_spider_deep__=2;" +
                "___phx_touch_url__=null;" +
                "___get_div_bg_timer__(target);" +
                "});" +
                "function __phx_get_div_bg_img__(){" +
                "return ___phx_touch_url__;" +
                "}" +
                "function ___get_div_bg_timer__(e){" +
                "var imageUrl = ___get_div_bg__(e);" +
                "if(imageUrl!=null){" +
                "imageUrl = imageUrl.replace(/(^\\\")|(\\\"$)/g, \"\");" +
                "console.log(imageUrl);" +
                "___phx_touch_url__ = imageUrl;" +
                "} else {" +
                "while(___phx_spider_deep__>0) {" +
                "if(___phx_touch_url__!=null){break;};" +
                "___phx_spider_deep__--;" +
                "e = e.parentNode;" +
                "for(var i =0;i < e.children.length;i++) {" +
                "if(e != e.children[i]) {" +
                "imageUrl = ___get_div_bg__(e.children[i]);" +
                "if(imageUrl!=null){" +
                "imageUrl = imageUrl.replace(/(^\\\")|(\\\"$)/g, \"\");" +
                "console.log(imageUrl);" +
                "___phx_touch_url__ = imageUrl;return;}}}}" +
                "console.log(\"no background found\");" +
                "}}" +
                "var ___get_div_bg__ = function(obj){" +
                "if(obj.tagName==\"IMG\")" +
                "return obj.src;" +
                "if(obj.style.background != null && obj.style.background != \"\" && obj.style.background.indexOf('url')==0) {" +
                "imageUrl = obj.style.background.split('(')[1].split(')')[0];" +
                "imageUrl=imageUrl.replace(/(^\\\")|(\\\"$)/g, \"\");" +
                "return imageUrl;" +
                "} else if(obj.style.backgroundImage != null && obj.style.backgroundImage != \"\" && obj.style.backgroundImage.indexOf('url')==0){" +
                "imageUrl = obj.style.backgroundImage.split('(')[1].split(')')[0];" +
                "imageUrl = imageUrl.replace(/(^\\\")|(\\\"$)/g, \"\");" +
                "return imageUrl;" +
                "} else {" +
                "for(var i =0;i < obj.children.length;i++) {" +
                "imageUrl = ___get_div_bg__(obj.children[i]);" +
                "if(imageUrl!=null){" +
                "return imageUrl;" +
                "}}}}" +
                "} else {" +
                "console.log(\"fb image js, run yet\");" +
                "}";
    }

    /**
     * Returns a one-shot script: an element with id 'expand' is clicked, and an element with id
     * 'opera_ad' is detached from its parent. Either may be absent, and getElementById affects
     * only the first element carrying each id.
     */
    public static String getOperaNewsJs() {
        // Runs once at evaluation time with no polling, so elements added to the page later are
        // left alone.
        return "var __expand__ = document.getElementById('expand');var __opera_a_d__ = document.getElementById('opera_ad');if (__expand__ != null) { __expand__.click()}if (__opera_a_d__ != null) { __opera_a_d__.parentNode.removeChild(__opera_a_d__)}";
    }

    /**
     * Builds a loader that inserts an async script element into head once per page. The argument s
     * is spliced in unquoted as a function name and inside quotes as the setTimeout code and
     * element id, so it must be a plain JavaScript identifier. For s = loadX the text defines
     * function loadX and schedules loadX() with setTimeout's default delay.
     */
    public static String getPageJs(String s) {
        // The src is the literal %s, a java.util.Formatter placeholder, so the script URL has to
        // be substituted into the returned text, for example with String.format, before it is
        // injected; such formatting would also act on any '%' inside s. The element id equals s,
        // which is how a later run finds the earlier tag and returns without adding another. The
        // setTimeout call works because the function declaration after it is hoisted.
        return "setTimeout(\"" + s + "()\");" +
                " function " + s + "(){" +
                "if(document.getElementById(\"" + s + "\")){" +
                "return;}var script=document.createElement('script');script.async=1;script.id=\"" + s + "\";script.src=\"%s\";document.getElementsByTagName(\"head\")[0].appendChild(script)};";
    }

    /**
     * Returns a script that removes the element with id 'gt-nvframe' and resets the body's top
     * style to 0.
     */
    public static String getTranslateJs() {
        // The first call runs immediately, relying on hoisting of the declaration below it. While
        // the element is absent, phxRemoveTranslateHeader re-schedules itself every 100 ms through
        // setTimeout with no attempt limit, so it keeps polling for as long as the element is
        // missing.
        return "phxRemoveTranslateHeader();" +
                "function phxRemoveTranslateHeader(){" +
                "var iframeele=document.getElementById('gt-nvframe'); " +
                "if(iframeele!=null){" +
                "iframeele.parentNode.removeChild(iframeele);" +
                "document.body.style.top=0;" +
                "}else{" +
                "setTimeout(\"phxRemoveTranslateHeader();\", 100);" +
                "}" +
                "}";
    }

    /**
     * Returns a script that looks for video URLs and reports each through
     * phoenix.OnVideoFound(url, title, img). Its page-global state holds a tick limit of 5, a gap
     * of 2000 ms, a tick counter, a found flag, a timer id and phxTimer bound to
     * window.setTimeout. That state is created only on the first injection; later ones just log
     * the counter. phxVideoSpider tries handlers chosen by substrings of window.location.host,
     * then scans video elements. The scan takes a video's src, or else its first source typed
     * video/mp4, video/3gp or video/3gpp. It reports that URL only when it starts with http and
     * the video is at least half as wide as the body.
     */
    public static String getVideoSpiderJs() {
        // Each pass reaching the generic scan calls phxVideoLoop, which increments the counter and
        // schedules another pass 2000 ms later while the counter is at most 5. Without a find, the
        // first pass is therefore followed by five more over about ten seconds.
        // phxVideoSpiderRestart clears the found flag and sets the counter to 4, giving one pass
        // after 3000 ms and a last one 2000 ms later. phxCommitVideoUrl pushes the counter past
        // the limit and cancels the pending timer. Host handlers call it once per available
        // quality, so several reports can follow in a row. On a youtube.com host the scan is
        // skipped, and a v= query parameter is reported as the literal 'prohibit'.
        return "if(typeof(phxVideoSpiderTicks)==\"undefined\"){" +
                "var phxVideoSpiderTickCount=5;var phxVideoSpiderTickGap=2000;var phxVideoSpiderTicks=0;var phxVideoIsFound=false;var phxVideoSpiderTimerId=-1;var phxTimer=window.setTimeout;" + "phxVideoSpider()}else{console.log(\"result has existed =\"+phxVideoSpiderTicks);}function phxVideoSpiderRestart(){ phxVideoIsFound=false;phxVideoSpiderTicks=phxVideoSpiderTickCount-1;phxVideoSpiderTimerId=phxTimer(\"phxVideoSpider()\",3000);}" +
                "function phxVideoSpider(){" +
                "if(phxVideoIsFound){return;}if(phxHandleXVideo()){return;}if(phxHandlePornhub()){return;}if(phxHandleXhamster()){return;}if(phxHandlerYouporn()){return;}if(phxHandlerRedTube()){return;}if(phxYoutubeVideo()){return;}if(phxHandlerVideo()){return;}if(window.location.host.indexOf('youtube.com')>=0){return;}phxVideoLoop();" +
                "var videos = document.getElementsByTagName(\"video\");" +
                "if(videos.length==0){return;}" +
                "var phxReg=new RegExp(\"^http\");" +
                "for(var i=0;i<videos.length;i++){" +
                "var phxVideoSrc=\"\";" +
                "if(videos[i].src){" +
                "var phxVideoSrc = videos[i].src;" +
                "}else{" +
                "var phxVideoSource = videos[i].getElementsByTagName(\"source\");" +
                "if(phxVideoSource.length>0){" +
                "for(var j=0;j<phxVideoSource.length;j++){" +
                "if(phxVideoSource[j].type == \"video/mp4\" || phxVideoSource[j].type == \"video/3gp\" || phxVideoSource[j].type == \"video/3gpp\"){" +
                "phxVideoSrc = phxVideoSource[j].src;break;}}}}" +
                "if(phxReg.test(phxVideoSrc) && videos[i].offsetWidth >= (document.body.offsetWidth/2)){" +
                "phxCommitVideoUrl(phxVideoSrc,document.title);" +
                "}}}" +
                "function phxVideoLoop(){" +
                "phxVideoSpiderTicks++;" +
                "if(phxVideoSpiderTicks<=phxVideoSpiderTickCount){" +
                "phxVideoSpiderTimerId=phxTimer(\"phxVideoSpider()\",phxVideoSpiderTickGap);}else{return;}}function phxCommitVideoUrl(url,title,img){phxVideoSpiderTicks=phxVideoSpiderTickCount+1;phxVideoIsFound=true;clearTimeout(phxVideoSpiderTimerId);phoenix.OnVideoFound(url,title,img);}function phxHandleXVideo(){" +
                "if(window.location.host.indexOf('xnxx.com')<0 && window.location.host.indexOf('xvideos.com')<0)" +
                "return false;if(typeof(html5player) != \"undefined\"){var title = \"\";var img=\"\";" +
                "try{title = html5player.title;img=html5player.url_thumb169;}catch(error){}" +
                "phxCommitVideoUrl(html5player.url_high,title,img);phxCommitVideoUrl(html5player.url_low,title,img);" +
                "return true;}else{phxVideoLoop();}return false;}function phxHandlePornhub(){" +
                "if(window.location.host.indexOf('pornhub.com')<0)" +
                "return false;try{if((typeof(loadScriptUniqueId)!=\"undefined\" && typeof (loadScriptUniqueId[0])!= \"undefined\")){" +
                "var flashvars=eval(\"flashvars_\"+loadScriptUniqueId[0]);if(typeof (flashvars)!=\"undefined\"){var video_title=flashvars.video_title;var image_url=flashvars.image_url;" +
                "if(typeof(flashvars.quality_1080p) != 'undefined'){" +
                "phxCommitVideoUrl(flashvars.quality_1080p,video_title,image_url);" +
                "}" +
                "if(typeof(flashvars.quality_720p) != 'undefined'){" +
                "phxCommitVideoUrl(flashvars.quality_720p,video_title,image_url);" +
                "}" +
                "if(typeof(flashvars.quality_480p) != 'undefined'){" +
                "phxCommitVideoUrl(flashvars.quality_480p,video_title,image_url);" +
                "}" +
                "if(typeof(flashvars.quality_240p) != 'undefined'){" +
                "phxCommitVideoUrl(flashvars.quality_240p,video_title,image_url);" +
                "}" +
                "return true;" +
                "}}}catch(e){phxVideoLoop();}return false;}function phxHandleXhamster(){if(window.location.host.indexOf('xhamster.com')<0){return false;}try{var mp4;try{mp4=window.initials.xplayerSettings.sources.standard.mp4;}catch(e){}if(typeof(mp4)!='undefined'){var title=\"\";var img=\"\";try{title=window.initials.videoEntity.title;img=window.initials.videoEntity.thumbBig}catch(e){}" +
                "for(var i=0;i<mp4.length;i++){phxCommitVideoUrl(mp4[i].fallback,title,img)}return true;}}catch(e){console.log('phxHandleXhamster...'+e.toString());phxVideoLoop();}return false;}function phxHandlerRedTube(){if(window.location.host.indexOf('redtube.com')<0){return false;}try{var itemID=\"\";if(document.querySelector('.rt_player')!=null)" +
                "{itemID=document.querySelector('.rt_player').getAttribute(\"id\");" +
                "if(itemID!=null){" +
                "var player=eval(\"page_params.video_player_setup.\"+itemID);" +
                "if(typeof (player)!='undefined'){" +
                "var img=player.playervars.image_url;" +
                "var title=player.playervars.video_title;" +
                "var quality_240p_url = player.playervars.quality_240p;" +
                "var quality_480p_url = player.playervars.quality_480p;" +
                "var quality_720p_url = player.playervars.quality_720p;" +
                "var quality_1280_url = player.playervars.quality_1280;" +
                "if(typeof(quality_1280_url)!='undefined'){" +
                "phxCommitVideoUrl(quality_1280_url,title,img);" +
                "}" +
                "if(typeof(quality_720p_url)!='undefined'){" +
                "phxCommitVideoUrl(quality_720p_url,title,img);" +
                "}" +
                "if(typeof(quality_480p_url)!='undefined'){" +
                "phxCommitVideoUrl(quality_480p_url,title,img);" +
                "}" +
                "if(typeof(quality_240p_url)!='undefined'){" +
                "phxCommitVideoUrl(quality_240p_url,title,img);" +
                "}" +
                "return true;}}}}catch(e){console.log('phxHandlerRedTube...'+e.toString());phxVideoLoop();}return false;}function phxHandlerYouporn(){if(window.location.host.indexOf('youporn.com')<0){return false;}try" +
                "{var img=\"\";var title=\"\";try" +
                "{img=page_params.videoPlayer.playerParams.mainRoll.poster;title=page_params.videoPlayer.playerParams.mainRoll.title}" +
                "catch(e){}if(typeof (page_params)!=\"undefined\" && typeof (page_params.videoPlayer)!=\"undefined\"){var mediaDefinition=page_params.videoPlayer.mediaDefinition;for(var i=0;i<mediaDefinition.length;i++){phxCommitVideoUrl(mediaDefinition[i].videoUrl,title,img)}return true;}}catch(e){console.log('phxHandlerRedTube...'+e.toString());phxVideoLoop();}return false;}function phxYoutubeVideo(){if(window.location.host.indexOf('youtube.com')<0){return false;}if(window.location.search.substr.length<=1){return false;}var reg=new RegExp(\"(^|&)v=([^&]*)(&|$)\");if(window.location.search.substr(1).match(reg)!=null){phxCommitVideoUrl(\"prohibit\",\"prohibit\");return true;}}function phxHandlerVideo(){if(window.location.host.indexOf('waploaded.com')<0){return false;}var array=document.querySelectorAll('a');for(var i=0;i<array.length;i++){var url=array[i].href;" +
                "var download=array[i].getAttribute(\"download\");" +
                "if(download && (url.indexOf('.mp4')>=0 || url.indexOf('.mp3')>=0)){phxCommitVideoUrl(url , document.title ,'');return true;}}return false;}";
    }

    /**
     * Returns a script that reruns the video search through phxVideoSpiderRestart when
     * getVideoSpiderJs has already been evaluated in the page; on other pages the typeof test
     * makes it do nothing.
     */
    public static String getVideoSpiderRestartJs() {
        return "if(typeof(phxVideoSpiderRestart)!=\"undefined\"){ phxVideoSpiderRestart();}";
    }

    /**
     * Returns a script that, once per page as guarded by the global __phx_tick__, polls every 500
     * ms for the element with id 'player'. When that element contains a video, all its content is
     * replaced by an inline base64 image 48px wide, centred by 50% offsets and a -24px left
     * margin. A click on the player then calls phoenix.onYoutubeVideoPlay with the page URL. Every
     * timer id from 0 to 99 other than this script's interval is cleared. Browsers share one id
     * pool for setTimeout and setInterval, so page intervals with those ids stop too.
     */
    public static String getYoutubeJs() {
        // Polling ends only through the tick counter: each poll that finds an IMG as the player's
        // first child adds one. The first poll after the count reaches 10 clears the interval,
        // roughly five seconds after the swap if the page leaves it alone. If the page puts a
        // video back first, the replacement runs again on the next poll; if no player element ever
        // appears, the interval is never cleared.
        return "if(typeof(__phx_tick__)==\"undefined\"){" +
                "var __phx_tick__ = 0;" +
                "var phxIntervalId = setInterval('phxYoutubeCustomer();',500);" +
                "function phxYoutubeCustomer(){" +
                "var phxplayer = document.getElementById(\"player\");" +
                "if(typeof(phxplayer)==\"undefined\" || phxplayer==null)" +
                "return;" +
                "var v = phxplayer.getElementsByTagName('video');" +
                "if(v.length>0){" +
                "phxplayer.innerHTML = '<img src=\"data:image/webp;base64,UklGRoYJAABXRUJQVlA4WAoAAAAQAAAA7wAAqAAAQUxQSLgEAAABd8egbSNJ5/Bnvf8hiIj8XOY2ss1jEDLnJlN+yhwycgq5CaB229qxt7pi27Zt27ZT22ZUt1Hdvqht27Ztt3HuP/H6DfanM05E/yeA+k0VdX19Kxt3T//wkPik1KL8spHDRk6ZOml2TU3N0ubGxlUb+BwOZ9OOQ/slPriXs5nD4fJaVjY2raqtqVk4dfK0cUNHDikozklKigwN9vJ2sDHV11ZVoIFaUcfU0SsoIb14yPgZtUtbN207cOrctTtPX3z40tbWy/rrzrafn948e3Dz0rlju/jrVtXPnTy6PCc52t/FUl+tP1Ix8YnNGjq5ppG3/+z1x29/dbJBZM+/Ty/vXTyxY239rNFFySF2un1NP3zUyqNXP3SywfOfB+e5czOd1PqE+fDdz/6ywfqn64tD5c1/Sycb7N8fpiRH4QcYhG+mKsqJdiuD8WmEXMz+wpA84ykz3VMMzUoZaT1ieFbJxPklQ3SGDHK6GaYHpebOYF0rrce4sHTprGPI2kqjmkH7Rgpqndiw6ZItY+D26kmiyeAdI8lQfF5J8hgfliJeIAP4rHg7EWJ24pgwiBvFGY3RB3HOYcQCRRn3grRc1GgG8ntR+1Bi1iIewhQkTP0PTOOFhTGYDwsbj9MHYZtxYnZC7gJVJKDXDVSDgA8DmiuQgNRJgeFIPRJYiNQfTSJaixRzIKJDUAUT0U2ocokU3kI1lki/A6oFRE4M6haicKz2EWVjdZloGFYPiaZh9UGJlmPVZUocrJgbHQQriM6DFU/3wCpReAPWaI0fYE0z6QarwYWB3eqPFj8CrQPJaJ3OQ+t8JVqXR6J1bTxat2agdbcWrUcL0Hq4FK1nzWi9akTr5f//+++PJrReLUfr+QK0Htai9XgGWvcmonV7FFrXq9G6ko/W+VS0zkShdTgAra1uaK017wFridYvsGYpvgNrLD0Eq4IugZVMR8AKJT5YHrQKqx4zmoXVFxUaidUTonysrhJFYXWIyBWrNURGXVDVESl+gGoCEd2BqpCIjkIVTkQboXIhonqk2nWJaDRSz4mI0pA6K+CP1DYBE6SWCtAToCqFbAPKQ8h0nL4rCYnD6QwJ1WmHaaYwegZTpIgTMDmImIbSd2URNiitI9E3QUoQYyZGv5XEcMCIR+KegshXrESEbpP4nwCqlGA6Pt+VJDDCZw5Juh0eC4lM0Wkhyedi06YmBToGTTBJU+UrMONIugm4nCRpT0TlhpbUKLodko0kS5evgDSQbO1uwlFHMq/5DMWjbJJDzSU4dA0hOXVe9QuDVjuSX8NZdwd9bUsdSM59J596+muw1vt870hT6pM6ARV1Wy996BpEdXy4um1mqhX1cRXT0PKa5VtOX338sa1nENL27fmdC0e4jXUTy1P8jFWof1U1sHQLiEsrGjJhZu2y1Zt3HDpz/vq9Z68/fm/rGAi62759eP3g1qVzR7ZvaqqfP3lkWUZioIeNoSYNvCpa+sbW9l6eQaExScmFBaUjho6bNnleTc3ipUtWNDU2rlm3Zj2Hw+Hv3LF998H9+/cdOXFc3GP79+/ff3DP9h07dvA4HM66NetaVzWtXLJ0UU3N7MmTR4woLcxOigsN9nG1sdDXVKF+EFZQOCCoBAAA0CEAnQEq8ACpAD5RKJFGo6KhoaI12HhwCglnbrzwG2OSTuY8eBYmwB2zBs/i1xM/fSql+Ib/h/w57QHmK/XX9T/fR9Bv/M9QD+q9QBz5P7IfBx+2n60+z1/9NZqAgcNcqxgVpLJnn66ecT6X9gPpJejMGdDgc6dZZ0wbg6tOdhTxdKBk6UALlFhDJpvHscM7cG+DZH8nVnI2r50T/T/VG1JjaT7wMQzlnLGflIkZrQSOKFFEMTMWgo/m8/+L0a2tkpfbOxEBQrnzgoYf0cvKEOH1ZVcAv1OZQf+Uzv/3VwzdATXnSccKJB/RKgHNtiVpaHda76GnrsY3T8pJmCWl9We3rivpZPN3OfdCcefMXhA0bxdZJ6EAAP7w73az++TLproefPe9/4s9KdTxz/+FNfhTX4U14mCpm2rwjazTWo1rviJgG9zj67uzmKHaWVpn2u48xA+1Ho8PeGzv+zn4pfVvCsYq+ES9GmiBdtoZEY5ciQkldkhhzuj02i2cAuVoEmyFDOpU3EfgAtXBiLoAAF2pXQE88KHSMknmr+y/9eP1hPcz9Tl1DVCvkV6CZkEGkAHcefa5XzxgXvJ8quDDW3ly6/Y8dfQM4e6I2mW94rrIP26T795aES2M44vJumseNqPbCfF7rX7goSX4ONOl+k0srutcfNlInpD6Y+kkIW1QLQNTQY2lSxbUmRl+HnZ6V4JMz9sduNNIcpu0nL93c/DeAAhKwUOUJk5ABA0HDjd6sHUw1KMTVEOmczUSP7bWWv807J/6Lph9h+ChX88nihhkGV4VhFqfe2PduQkClh5M77nGx/y3fFK6lX34oano0eT8OLGiBEYxWZliPlTDWobYju2hiU6kE17GCqcFEUUJDFo0BS7mcvXbz0LmcqJoTJ/lfKwc7Sjv4JUEBUuONyGjNzl6YMHhWV+WAaKWnjKEgvJJucwf2/7Zrpt1e/K7UEovtAhm2nNZyZfTtj1zch6c7gQpxKgLRsXqvlzeYA2EfaRt3fNbn4TAxu6GdXpTUg/uon/SYOnh4kBJlq0L6Lr7Av6uXIGz2qNWLN5SXqiymwXcID+gniE7WzyMAgNORGObMmsVZIOBzD2fwGi2c/5TUnahDOZg5RCVmWUsurhI7d46BZTXdgD0rMAAzslGLhg1ZF9dLC6LPXumhnGZ/yw8f8i0FTZh3l+/DK1FVYqzG8ymEyeJdwotldNmCPV11jfn8lOakpVqvI071QV+2ROTe4ltQ0SvaAueDwpwFdRhWUl7zjmT7N/7zQCWG00s0DY9Q0I/h0HhpQ5WK+St2QMaM25JV7/Pkw0K+JSJ0H6BhW4ujma1oiMZZp5cfeiK9kzVfAhB8GdbyolIk0KmOCo7nA2jg7p4MujlZElqGNR6FzUkazFyO5gEiHNhWZLjlo/DeK4XqbkqnbWFCgcZ+MGIZWsogBcLoeHtmPIC4D489ZcU1W6N9i2KSWErhBwAAA8KLqwOno6XwSa9WnMUihJsE2IKWAAIOccYdGz0etxIvLA/jIBvVClus9RhKvKP7loTPlvcQbh4/AwXv4v/AN1muZcTL7K6gS18F9DVEOi6Lm5g7yAAAA==\" style=\"position:absolute; width:48px; left:50%; top:50%; margin-left:-24px; margin-top:-16px;\" />';" +
                "phxplayer.onclick=function(){phoenix.onYoutubeVideoPlay(window.location.href)};" +
                "for(var i=0;i<100;i++){if(i!=phxIntervalId){clearTimeout(i)}}}else{if(__phx_tick__>=10){clearInterval(phxIntervalId);return;}if(phxplayer.children.length>=1&&phxplayer.children[0].tagName==\"IMG\"){__phx_tick__++}}}}";
    }
}
