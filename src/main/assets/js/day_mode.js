(function(){var s=document.getElementById('__phx_night_style__');if(s&&s.parentNode){s.parentNode.removeChild(s);}})();
